package com.vellarex.drivertracking.ui.address;

import androidx.lifecycle.ViewModel;

/**
 * The view model NewAddressActivity creates; nothing reads a member of it.
 */
public class GalleryViewModel extends ViewModel {
}
