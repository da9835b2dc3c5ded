package info.ixdatra.tabsswipewipe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dordevex.denemelivd.GamesFragment;
import com.dordevex.denemelivd.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  CustomListBolumGetir extends ArrayAdapter<String> {
	private final Activity context;
	private String[] bolumadi;
	String[] mp4link;
	private String[] mp4_directlink;
	private String[] bolumicn;
    private String[] linkid;
    ProgressDialog progres;
    View rowview;

	private InterstitialAd interstitialAd;
    static int sayac=0;
    AdRequest adRequest;


    public CustomListBolumGetir(Activity context, String[] bolumadi,
                                String[] bolumicn, String[] linkid) {
        super(context, R.layout.bolum_item, bolumadi);
        this.context = context;
        this.bolumadi = bolumadi;
        this.bolumicn=bolumicn;
        this.linkid=linkid;
    }



    @Override
	public View getView(final int position, View view, ViewGroup parent) {

		rowview = context.getLayoutInflater().inflate(R.layout.bolum_item,
				null, true);

        interstitialAd=new InterstitialAd(context);
        interstitialAd.setAdUnitId(AD_UNIT_ID);
        adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                .build();
        interstitialAd.loadAd(adRequest);

		TextView txtadi = rowview.findViewById(R.id.textView1diziadi);
		ImageView img = rowview.findViewById(R.id.imageView1dizler);
		txtadi.setText(bolumadi[position]);
		Picasso.with(getContext()).load(bolumicn[position] ).resize(200,200).into(img);


        final ImageButton btnplay = rowview.findViewById(R.id.imageButton1);
        final ImageButton btndownload = rowview.findViewById(R.id.imageButton2);

        btnplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sayac++;
                if(interstitialAd.isLoaded()&&(sayac==4||sayac==8)){
                    interstitialAd.show();
                    adRequest=new AdRequest.Builder().
                            addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
                            addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                            .build();
                    interstitialAd.loadAd(adRequest);
                }

                play= true ;
                urlGetMp4=System.getProperty("vimeo.player", "https://player.vimeo.com")+"/video/"+linkid[position]+"/config";
                GetMp4File(urlGetMp4,bolumadi[position]);

            }

        });
        btndownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sayac++;
                if(interstitialAd.isLoaded()&&(sayac==4||sayac==8)){
                    interstitialAd.show();
                    adRequest=new AdRequest.Builder().
                            addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
                            addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                            .build();
                    interstitialAd.loadAd(adRequest);
                }
                play=false;
                urlGetMp4=System.getProperty("vimeo.player", "https://player.vimeo.com")+"/video/"+linkid[position]+"/config";
                GetMp4File(urlGetMp4,bolumadi[position].toLowerCase() );

            }

        });
		return rowview;
	}

    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    private static final String LOG_TAG = "InterstitialSample" ;
    String extStorageDirectory;

	private boolean play = true ;
    String urlGetMp4="https://player.vimeo.com/video/131533135/config";
    void GetMp4File(String url,final String blm) {
        // fetch the video config and collect its progressive mp4 links
        // through the queue of the search screen that made this list, not a new one each tap
        RequestQueue rq = GamesFragment.rq;
        // The mode of this tap, kept for its answer even when another tap comes first.
        final boolean play = this.play;
        JsonObjectRequest jsonrequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray bolumler = response.getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
                    mp4link=new String[bolumler.length()];

                    for (int j=0;j<mp4link.length;j++)
                    {
                        mp4link[j]=bolumler.getJSONObject(j).getString("url");
                    }
                    if(play){
                        videooynat(mp4link[0]);
                    }else{
                        fromurl=mp4link[0];
                        new DownloadFile().execute();
                        new DownloadVideoTask(getContext(),blm).execute(mp4link[0]);
                    }

                } catch (JSONException e) {
                    Log.i("Hata", ""+e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("heyy",error.toString());
                Toast.makeText(getContext(),"Errror !", Toast.LENGTH_LONG).show();
            }
        });
        rq.add(jsonrequest);
    }
    String fromurl="";
    public class DownloadFile extends AsyncTask<String, Integer, String> {
        String videoToDownload = fromurl;

        @Override
        protected String doInBackground(String... params) {


                try{
                    mp4load(videoToDownload);
                }catch (Exception e){

                }



            return null;


        }

        public void mp4load(String urling) throws ProtocolException {
            try {

                URL url = new URL(urling);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.connect();
                String PATH = Environment.getExternalStorageDirectory()+ "/download/";
                File file = new File(PATH);
                file.mkdirs();


                String fileName = "test.mp4";
                File outputFile = new File(file, fileName);
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(outputFile);
                try {
                    con.getResponseCode();
                    InputStream is = con.getInputStream();
                    try {
                        byte[] buffer = new byte[1024];
                        int len1 = 0;
                        while ((len1 = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len1);
                        }
                    } finally {
                        is.close();
                    }
                } finally {
                    fos.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }



    }
    public void videooynat(String url){
        try {
            Uri data = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String type = "video/mp4";
            intent.setDataAndType(data, type);
            getContext().startActivity(intent);
        }catch (Exception e){

            Toast.makeText(getContext(),"Errror !", Toast.LENGTH_LONG).show();
        }


    }

    private static String toFileName(String title) {
        String name = title.replace('/', '_').replace('\\', '_').replace('\u0000', '_');
        if (name.equals(".") || name.equals("..")) {
            name = name.replace('.', '_');
        }
        return name;
    }



    public class DownloadVideoTask extends AsyncTask<String, Integer, Boolean> {

        ProgressDialog progressDialog2;
        Context context;
        String videoTitle;
        Boolean flage = true;

        @SuppressLint("InlinedApi")
        public DownloadVideoTask(Context con,String videoTitle) {
            this.context = con;
            this.videoTitle = videoTitle;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            {
                progressDialog2 = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            }
            else
            {
                progressDialog2 = new ProgressDialog(context);
                // Earlier than API 11
            }

            progressDialog2.setIndeterminate(false);

            progressDialog2.setMax(100);
            progressDialog2.setTitle("Please wait...");
            progressDialog2.setMessage("Downloding.. " + videoTitle);
            progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog2.show();
        }



        @Override
        protected Boolean doInBackground(String... params) {
            String videoUrl = params[0];

            File file;
            try {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {

                    File root = android.os.Environment.getExternalStorageDirectory();
                    File dir = new File(root.getAbsolutePath() + "/VoomDownloaderHDD");
                    if (!dir.exists())
                        dir.mkdirs();
                    URL url = new URL(videoUrl);
                    String fileName = toFileName(videoTitle);
                    file = new File(dir, fileName + ".mp4");
                    URLConnection urlConnection = url.openConnection();

                    int fileLength = urlConnection.getContentLength();


                    InputStream inputStream = urlConnection.getInputStream();

                    OutputStream outputStream = new FileOutputStream(
                            root.getAbsolutePath() + "/VoomDownloaderHDD/" + fileName + ".mp4");
                    byte[] data = new byte[1024];
                    long total = 0;
                    int count;
                    try {
                        while ((count = inputStream.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            publishProgress((int) (total * 100 / fileLength));
                            outputStream.write(data, 0, count);

                        }

                        outputStream.flush();
                    } finally {
                        outputStream.close();
                        inputStream.close();
                    }
                    // Tell the media scanner to scan the video so it shows up in Gallery
                    try {


                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                            context.sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                                    + Environment.getExternalStorageDirectory())));
                        } else {
                            context.sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                                    + Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC))));
                        }
                        context
                                .sendBroadcast(new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                        .fromFile(file)));
                    } catch (Exception e) {
                    }
                    return true;
                }
                else
                {
                    File root = android.os.Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DOWNLOADS);
                    File dir = new File(root.getAbsolutePath() + "/VoomDownloaderHDD");
                    if (!dir.exists())
                        dir.mkdirs();
                    URL url = new URL(videoUrl);
                    String fileName = toFileName(videoTitle);
                    file = new File(dir, fileName + ".mp4");
                    URLConnection urlConnection = url.openConnection();

                    int fileLength = urlConnection.getContentLength();

                    // download the file
                    InputStream inputStream = urlConnection.getInputStream();

                    OutputStream outputStream = new FileOutputStream(
                            root.getAbsolutePath() + "/VoomDownloaderHDD/" + fileName + ".mp4");
                    byte[] data = new byte[1024];
                    long total = 0;
                    int count;
                    try {
                        while ((count = inputStream.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            publishProgress((int) (total * 100 / fileLength));
                            outputStream.write(data, 0, count);

                        }

                        outputStream.flush();
                    } finally {
                        outputStream.close();
                        inputStream.close();
                    }
                    // Tell the media scanner to scan the video so it shows up in Gallery
                    try {


                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                            context.sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                                    + Environment.getExternalStorageDirectory())));
                        } else {
                            context.sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                                    + Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC))));
                        }
                    } catch (Exception e) {
                        // Recent systems refuse the mounted broadcast; the file is still scanned below.
                    }
                    try {
                        context
                                .sendBroadcast(new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                        .fromFile(file)));
                    } catch (Exception e) {
                    }
                    return true;

                }

            } catch (IOException e) {
                flage = false;
                e.printStackTrace();
                return false;
            }
        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (result) {
                Toast.makeText(context, videoTitle + "Downloaded...",
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Sorry, video is not downloadable",
                        Toast.LENGTH_LONG).show();
            }

            progressDialog2.dismiss();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressDialog2.setProgress(values[0]);
        }


    }


}
