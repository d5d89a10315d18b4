/*
 * Provides the pages of an onboarding ViewPager, inflating one page per OnBoardItem that shows its
 * image, its title and two lines of description. instantiateItem adds the page to the container
 * and returns that same view as its key, so isViewFromObject compares by identity and destroyItem
 * removes exactly that view.
 */
package com.vellarex.drivertracking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.vellarex.drivertracking.model.OnBoardItem;

import java.util.ArrayList;

public class OnBoard_Adapter extends PagerAdapter {

    /**
     * Replaced by the list passed to the constructor; changes made to it afterwards reach the
     * pager only through notifyDataSetChanged.
     */
    ArrayList<OnBoardItem> onBoardItems=new ArrayList<>();
    private Context mContext;

    public OnBoard_Adapter(Context context, ArrayList<OnBoardItem> onBoardItems){
        this.mContext=context;
        this.onBoardItems=onBoardItems;
    }
    public int getCount() {
        return onBoardItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View mainLayout = mInflater.inflate(R.layout.onboarding_items, container, false);
        OnBoardItem onBoardItem=onBoardItems.get(position);

        ImageView imageView=mainLayout.findViewById(R.id.iv_onboard);
        imageView.setImageResource(onBoardItem.getImageID());
        TextView title=mainLayout.findViewById(R.id.tv_header);
        title.setText(onBoardItem.getTitle());
        TextView desc1=mainLayout.findViewById(R.id.tv_desc1);
        TextView desc2=mainLayout.findViewById(R.id.tv_desc2);
        desc1.setText(onBoardItem.getDescription1());
        desc2.setText(onBoardItem.getDescription2());
        container.addView(mainLayout);
        return mainLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of onboarding_items to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
