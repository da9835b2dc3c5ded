/*
 * Runs a Vimeo video search from a text box and lists the results. A tap on the search button
 * builds an API URL and calls GetSearchData. That method sends the URL through a shared Volley
 * queue, parses the JSON answer into three parallel arrays and hands them to a
 * CustomListBolumGetir adapter for the list. The static queue is created on the first search and
 * later reused by the adapter's play and download buttons, so a search must run before those taps.
 */
package com.dordevex.denemelivd;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import info.ixdatra.tabsswipewipe.CustomListBolumGetir;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamesFragment extends Fragment {

	ListView list;
    /**
     * Parallel arrays filled together from one response, so index j in each refers to the same
     * video; all three are replaced on every successful search.
     */
    public String[] bolumadi;
    public String[] iconurl;
    public String[] bolumurl;
    ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
    ProgressDialog progres;
    String Url = "";


	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.dizibolumler,
				container, false);

        AdView adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("TEST_DEVICE_ID")
                .build();
        adView.loadAd(adRequest);

        ImageButton searchButton = rootView.findViewById(R.id.imageButton1_search);
        final EditText editsearch = rootView.findViewById(R.id.editText1_search);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty query sends nothing and leaves the current list as it is.
                if (!editsearch.getText().toString().isEmpty()) {
                    Url=System.getProperty("vimeo.api", "https://api.vimeo.com")+"/videos?per_page=20&query=" + Uri.encode(editsearch.getText().toString()) + "&access_token=YOUR_ACCESS_TOKEN";
                    GetSearchData(Url);
                }
            }
        });

        // Stored here because GetSearchData and the listeners use it for the dialog, the queue and
        // toasts; nothing sets it before this view is created.
        context = rootView.getContext();
        list = rootView.findViewById(R.id.listView1);
        list.setClickable(true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // A row tap only shows a toast; playback and download are started by the buttons
                // inside each row.
                Toast.makeText(context, "tytytyt", Toast.LENGTH_LONG).show();


            }});
		return rootView;
	}
    Context context;
    public static RequestQueue rq;

    void GetSearchData(String url) {
        // search Vimeo videos and list the results
        progres = new ProgressDialog(context);
        progres.setMessage("Loading...");
        progres.show();

        // One queue for every search and every row's play or download (CustomListBolumGetir), so
        // its threads are not started again with each tap.
        if (rq == null) {
            rq = Volley.newRequestQueue(context);
        }

        JsonObjectRequest jsonrequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Dismissed before parsing, so the dialog closes even when the JSON turns out to
                // be malformed.
                progres.dismiss();
                try {
                    JSONArray bolumler = response.getJSONArray("data");
                    bolumadi=new String[bolumler.length()];
                    iconurl=new String[bolumler.length()];
                    bolumurl=new String[bolumler.length()];

                    // An empty data array yields zero-length arrays and an empty list.
                    for (int j=0;j<bolumadi.length;j++)
                    {
                        bolumadi[j]=bolumler.getJSONObject(j).getString("name");
                        // Uses the first entry of sizes; if that array is empty, getJSONObject
                        // throws, the catch below logs it and the previous adapter stays in place.
                        iconurl[j]=bolumler.getJSONObject(j).getJSONObject("pictures").getJSONArray("sizes").getJSONObject(0).getString("link");
                        // Drops the first eight characters, so a uri such as /videos/12345 becomes
                        // 12345, the id the adapter puts into the player config URL.
                        bolumurl[j]=bolumler.getJSONObject(j).getString("uri").substring(8);
                    }
                    CustomListBolumGetir cs=new CustomListBolumGetir(getActivity(),bolumadi,iconurl,bolumurl);
                    list.setAdapter(cs);
                } catch (JSONException e) {
                    Log.i("Hata", ""+e);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("heyy",error.toString());
                progres.dismiss();
                Toast.makeText(context,"Errror !", Toast.LENGTH_LONG).show();
            }
        });

        rq.add(jsonrequest);



    }
    public static String gelen;



    //Video oynatma
    public void videooynat(String url){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri.parse(url);
            String type = "video/mp4";
            intent.setDataAndType(data, type);
            startActivity(intent);
        }catch (Exception e){

            Toast.makeText(context,"Errror !", Toast.LENGTH_LONG).show();
        }


    }
}
