/*
 * Base activity for the app's screens, giving them shared setup, a Facebook session check, Volley
 * networking, sharing and Graph response handling. onCreate runs init, which builds parser, data
 * and fb, and then facebookInit, which uses fb. So subclasses must set permissionsNeeded before
 * calling super.onCreate. Graph replies go to processResponse, which pages through results with
 * the overridable hooks parseData and showData. Server calls made through GET or POST report back
 * through requestDone, which subclasses override.
 */
package com.torlatec.stats;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericActivity extends AppCompatActivity {
    public FacebookData data;
    public FacebookUtils fb;
    public String shareText;
    public String shareTitle;
    public Parser parser;
    public static String BAR_COLOR = "#F18521";
    /**
     * Base address for the app's own server; subclasses add paths to it.
     */
    public static String SERVER = "https://statsapp.example:50500";
    /**
     * Volley timeout in milliseconds for each server request.
     */
    private static int SOCKET_TIMEOUT = 4000;
    public GenericActivity thisActivity;
    /**
     * Empty by default; subclasses replace it before super.onCreate so facebookInit can ask for
     * each permission.
     */
    public List<String> permissionsNeeded = Arrays.asList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must come first: facebookInit calls fb, which init creates.
        init();
        facebookInit();
    }

    public void goToAcivity(Class activity){
        Intent intent = new Intent(this, activity);
        startActivity(intent);
    }

    public void goToLink(String url){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    public void toast(String message){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void toastLong(String message){
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /***************
     * DEPENDENCES *
     ***************/
    public void init(){
        ColorDrawable color = new ColorDrawable(Color.parseColor(BAR_COLOR));
        getSupportActionBar().setBackgroundDrawable(color);
        thisActivity = this;
        parser = new Parser(this);
        data = new FacebookData(this);
        fb = new FacebookUtils(this);
        shareTitle = getString(R.string.share_title);
        shareText = getString(R.string.share_app);
    }

    public void facebookInit(){
        // The SDK is set up before fb.checkSession reads the session.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // LoginActivity is exempt, otherwise the sign-in screen would keep sending the user to
        // itself.
        if(getClass() != LoginActivity.class && ! fb.checkSession()){
            goToAcivity(LoginActivity.class);
            finish();
            // Returning here skips the permission prompts once the activity is finishing.
            return;
        }

        for(String permission : permissionsNeeded) {
            askPermission(permission);
        }
    }

    public void askPermission(String permission){
        // Starts a login flow only for permissions not yet granted, one flow per missing
        // permission.
        if( ! fb.isPermissionGranted(permission)){
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(permission));
        }
    }


    /*************
     * UTILITIES *
     *************/
    public void debug(String tag, String value){
    }

    public String makeString(int id, int value){
        return makeString(id, String.valueOf(value));
    }

    public String makeString(int id, String value){
        // Replaces every "X" in the resource string, so the template "X posts" with 7 gives "7
        // posts".
        return getString(id).replace("X", value);
    }

    public String makeString(int id, String name, String value){
        // "Y" is replaced first with the quoted name, then "X": the template "X likes on Y" with
        // "Ann" and "5" gives 5 likes on "Ann". Any X inside the name is also replaced.
        return getString(id).replace("Y", "\"" + name + "\"").replace("X", value);
    }
    /*****************
     * NETWORK UTILS *
     *****************/
    public void request(String url, int method, final Map<String, String> params){

        // On success, the response goes to requestDone(url, response), which subclasses may
        // override in either form.
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                debug("Server Response", response);
                requestDone(url, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                debug("Server Error", error.toString());
                toast(getString(R.string.error_server));
                // A failed server call closes every screen except StatsActivity; thisActivity
                // refers to the activity because `this` here is the listener.
                if(thisActivity.getClass() != StatsActivity.class){
                    finish();
                }
            }
        }){
            @Override
            protected Map<String, String> getParams()
            {
                // Volley sends these as the form body of a POST; GET passes null, with its values
                // already in the URL.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };
        // Allows no retries, so a server that does not answer within SOCKET_TIMEOUT fails at once
        // through the error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes on the app-wide Volley queue held by StatsApp.
        StatsApp.queue.add(request);
    }

    public void requestDone(String response){
        // Default reply handling shows the raw server text; subclasses override this.
        toast(response);
    }

    public void requestDone(String url, String response){
        requestDone(response);
    }

    public void GET(String url, Map<String, String> params){
        request(getUrl(url, params), Request.Method.GET, null);
    }

    public void POST(String url, Map<String, String> params){
        request(url, Request.Method.POST, params);
    }

    public String getUrl(String url, Map<String, String> params){
        String newUrl = url;
        // A null or empty map leaves the URL unchanged. Otherwise pairs are added as given, in the
        // map's key order, so {a=1, b=2} on "/x" gives "/x?a=1&b=2".
        if(params != null && params.size() != 0){
            newUrl += "?";
            boolean first = true;
            for(String key : params.keySet()){
                if(!first){
                    newUrl += "&";
                }
                first = false;
                newUrl += key + "=" + params.get(key);
            }
        }
        return newUrl;
    }

    /*******************
     * SHARING METHODS *
     *******************/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                // finish also ends this activity after navigating up.
                finish();
                break;
            case R.id.app_share:
                shareOnFacebook();
                break;
            case R.id.action_logout:
                fb.logOut();
                goToAcivity(LoginActivity.class);
                finish();
                break;
            default:
                // Unhandled items go to the framework, whose result is passed back.
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private void shareOnFacebook(){
        ShareDialog shareDialog = new ShareDialog(this);
        // If the dialog can't show link content, nothing is shared and no message appears.
        if(ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(getString(R.string.link_app)))
                            .setContentTitle(shareTitle)
                            .setContentDescription(shareText)
                            .setImageUrl(Uri.parse("http://app-host.example/images/social-stats.png"))
                            .build();

            shareDialog.show(content);
        }
    }

    private Bitmap createShareImage(){
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.whitebg);
        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas cs = new Canvas(dest);
        Paint tPaint = new Paint();
        tPaint.setTextSize(180);
        tPaint.setColor(getResources().getColor(R.color.bg_login));
        tPaint.setStyle(Paint.Style.FILL);

        cs.drawBitmap(src, 0f, 0f, null);
        float height;

        // The text is split into lines on ";n;", each line is centred across the width, and
        // baselines are 100 px apart.
        String[] parts = shareText.split(";n;");
        height = tPaint.measureText("yY");
        float y = (src.getHeight()-height)/2.0f;

        for(String part :parts){
            float width = tPaint.measureText(part);
            float x = (src.getWidth()-width)/2.0f;
            cs.drawText(part, x, y, tPaint);
            y += 100;
        }
        return null;
    }

    private String saveToInternalStorage(Bitmap bitmapImage){
        // getDir gives an app-private folder, which is created if it does not exist; the path
        // returned is the folder, not the file.
        File directory = new ContextWrapper(getApplicationContext()).getDir("SocialStats", Context.MODE_PRIVATE);
        File path = new File(directory, "shared3.jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return directory.getAbsolutePath();
    }

    private Bitmap loadImageFromStorage(String path){
        Bitmap bitmap = null;
        try {
            File f=new File(path, "shared2.png");
            // When the file is missing, the exception is printed and null is returned.
            bitmap = BitmapFactory.decodeStream(new FileInputStream(f));
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void shareApp(){
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText + " " + getString(R.string.link_app));
        // Sends the text and app link as plain text through the system chooser.
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_via)));
    }



    /******************
     * FACEBOOK UTILS *
     ******************/
    public void processResponse(GraphResponse response){
        processResponse(response, false);
    }

    public void processResponse(GraphResponse response, boolean goNext){
        // On a Graph error, the screen shows a message and closes without calling showData.
        if(response.getError() != null){
            debug("FB Error", response.getError().getErrorMessage());
            toast(getString(R.string.error_facebook));
            finish();
        }else if(goNext) {
            // Every page but the last is only parsed; the next request reuses this request's
            // callback, so each following page comes back through the same handler. The last page
            // goes to showData, whose subclass versions parse it.
            GraphRequest nextRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
            if (nextRequest != null) {
                parseData(response);
                nextRequest.setCallback(response.getRequest().getCallback());
                nextRequest.executeAsync();
            } else {
                showData(response);
            }
        }else{
            showData(response);
        }
    }

    /**
     * Hook that subclasses override to render results; it does nothing here.
     */
    public void showData(GraphResponse response){
        return;
    }

    /**
     * Hook that subclasses override to read a Graph page into data; it does nothing here.
     */
    public void parseData(GraphResponse response){
        return;
    }

    /***************
     * STRING UTIL *
     ***************/
    public String joinArray(ArrayList<String> values){
        // Joins values with '-': ["a","b","c"] gives "a-b-c", and an empty list gives "".
        String joined = "";
        for(String value : values){
            if(joined.length() > 0){
                joined += "-";
            }
           joined += value;
        }

        return joined;
    }


}
