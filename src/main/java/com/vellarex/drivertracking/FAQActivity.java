/*
 * Shows a searchable list of FAQs fetched from the server, grouped under module headings. onCreate
 * sets up the RecyclerView and starts the request. When the response arrives, getFaqfromServer
 * regroups the flat list into faqresPojos and attaches a FaqAdapter. Header rows carry only a
 * module name; question rows carry an empty module. The search box then switches the adapter
 * between faqresPojos and a filtered copy built by filter, leaving faqresPojos unchanged.
 */
package com.vellarex.drivertracking;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.drivertracking.model.FaqresPojo;
import com.vellarex.drivertracking.retrofit.APIClient;
import com.vellarex.drivertracking.retrofit.APIInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FAQActivity extends AppCompatActivity {

    private RecyclerView header_rcv;
    /**
     * Grouped display list of headers and questions in order; built once in the response callback
     * and reused as the unfiltered list.
     */
    private List<FaqresPojo> faqresPojos;
    /**
     * Raw server list; the grouping loop empties it as it moves items into faqresPojos.
     */
    private List<FaqresPojo> unsortedfaqresPojos;
    private EditText et_search;
    private FaqAdapter faqAdapter;
    private List<FaqresPojo> filterfaqslist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        faqresPojos = new ArrayList<>();
        unsortedfaqresPojos = new ArrayList<>();
        header_rcv = findViewById(R.id.header_rcv);
        et_search = findViewById(R.id.et_search);

        LinearLayoutManager layoutManager = new LinearLayoutManager(FAQActivity.this);
        header_rcv.setLayoutManager(layoutManager);
        header_rcv.setHasFixedSize(true);

        // The request runs asynchronously and the adapter is attached only in its callback, so the
        // list stays empty until then.
        getFaqfromServer();

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // faqAdapter is null until the response arrives; the exception that causes is
                // caught here, so typing early has no effect.
                try{
                    // Fewer than three non-blank characters restore the full grouped list with
                    // headers: "ab" shows everything, "abc" filters.
                    if (s.toString().trim().length() >= 3) {
                        filter(s.toString());
                    }else {
                        faqAdapter.filterList(faqresPojos);
                    }
                }catch (Exception e){

                }
            }
        });
    }

    private void getFaqfromServer(){
        final ProgressDialog progressDialog = new ProgressDialog(FAQActivity.this,R.style.MyAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        final APIInterface apiInterface = APIClient.getClient("vellarex").create(APIInterface.class);
        Call<List<FaqresPojo>> call = apiInterface.getFaq();
        call.enqueue(new Callback<List<FaqresPojo>>() {
            @Override
            public void onResponse(Call<List<FaqresPojo>> call, Response<List<FaqresPojo>> response) {
                if (response.isSuccessful()){
                    progressDialog.dismiss();
                    unsortedfaqresPojos = response.body();
                    if (unsortedfaqresPojos.size() > 0){
                        String module = "";
                        // Each step back of i makes it return to 0, so every pass reads the first
                        // remaining item, and the loop ends once the list is empty. A new module
                        // (compared case-insensitively) adds a header; the retry then moves all
                        // items of that module out. Example: [A:q1, B:q2, a:q3] becomes [header A,
                        // q1, q3, header B, q2].
                        for (int i=0;i<unsortedfaqresPojos.size();i++){
                            if (!module.equalsIgnoreCase(unsortedfaqresPojos.get(i).getModule())){
                                //new module: add a header entry
                                module = unsortedfaqresPojos.get(i).getModule();
                                // Id -1 and a blank question, answer and date mark a header row,
                                // which FaqAdapter recognises by its non-blank module.
                                faqresPojos.add(new FaqresPojo(-1,module,"","",""));
                                i--;
                            }else {
                                for (int j=0;j<unsortedfaqresPojos.size();j++){
                                    if (module.equalsIgnoreCase(unsortedfaqresPojos.get(j).getModule())){
                                        //add item to list
                                        faqresPojos.add(new FaqresPojo(unsortedfaqresPojos.get(j).getId(),"",unsortedfaqresPojos.get(j).getQuestion(),unsortedfaqresPojos.get(j).getAnswer(),unsortedfaqresPojos.get(j).getCreatedDate()));
                                        // Removal shifts later items left, so j steps back to
                                        // check the item that moved into slot j.
                                        unsortedfaqresPojos.remove(j);
                                        j--;
                                    }
                                }
                                i--;
                            }
                        }
                    }
                    // The adapter is given faqresPojos itself, so later filterList(faqresPojos)
                    // calls restore this same list.
                    faqAdapter = new FaqAdapter(faqresPojos,FAQActivity.this);
                    header_rcv.setAdapter(faqAdapter);
                }else {
                    progressDialog.dismiss();
                    Toast.makeText(FAQActivity.this, getString(R.string.failure), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<FaqresPojo>> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), getString(R.string.failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * Keeps rows whose question contains the untrimmed query, ignoring case. Headers have an empty
     * question, so they never match and drop out; for example, "pay" keeps "How do I Pay?" but not
     * its heading.
     */
    private void filter(String text) {
        //collect the matching items in a new list
        filterfaqslist = new ArrayList<>();

        //running a for loop to compare the list by the query result
        for (FaqresPojo item : faqresPojos) {
            //if the item matches the text
            //adding the matched item
            if (item.getQuestion().toLowerCase().contains(text.toLowerCase()))
                filterfaqslist.add(item);
        }

        faqAdapter.filterList(filterfaqslist);
    }

}
