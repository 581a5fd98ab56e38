/*
 * Sends user feedback to the server. Tapping the submit button with non-empty text collects the
 * package name, version name, version code and a timestamp. These are signed with an MD5 over the
 * fields plus a fixed suffix and POSTed as form parameters to SERVER_URL + "/api/suggestion"
 * through Volley. The server's "msg" field, or a network-error message, is shown as a toast.
 * onResume and onPause pair Umeng page and session tracking.
 */
package com.valvotra.dzmujx.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.valvotra.dzmujx.R;
import com.valvotra.dzmujx.utils.Constants;
import com.valvotra.dzmujx.utils.MD5Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YjfkActivity  extends LocalBaseActivity {
    private EditText yjfkContent;
    /**
     * Created once in initView and reused for every submission.
     */
    private RequestQueue queue;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("YjfkActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("YjfkActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjfk);
        initView();
        init("意见反馈");
    }


    private void initView() {
        yjfkContent = findViewById(R.id.yjfk_content);
        // Clicks arrive in onClick below, which first passes them to super.onClick.
        findViewById(R.id.fk).setOnClickListener(this);
        queue = Volley.newRequestQueue(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.fk:
                String content = yjfkContent.getText().toString();
                // isEmpty is true only for null or zero-length text, so whitespace such as "   "
                // is still sent.
                if (TextUtils.isEmpty(content)){
                    Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_LONG).show();
                }else{
                    feedback(content);
                }
                break;
            default:
                break;
        }
    }




    private void feedback(String content) {
        // If the package lookup fails, versionName stays null. StringBuilder then appends it as
        // the text "null", while the other three fields stay empty.
        String versionName = null;
        String versionCode = "";
        String packName = "";
        String timeStamp = "";

        PackageInfo pi = null;

        try {
            PackageManager pm = getPackageManager();
            pi = pm.getPackageInfo(getPackageName(), 0);
            packName= pi.packageName;
            versionName = "" + pi.versionName;
            versionCode = "" + pi.versionCode;
            // Milliseconds since the epoch, sent as a string and included in the signed text.
            timeStamp = "" + System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }

//组装封装参数列表
        StringBuilder needMD5 = new StringBuilder();
        // The fields are joined with no separators, in the order package, version name, version
        // code, content, timestamp and fixed suffix. Any change to this order or field set changes
        // the resulting sign.
        needMD5.append(packName).append(versionName).append(versionCode).append(content).append(timeStamp).append("YOUR_SIGN_SECRET");


        Map<String, String> paramsmap = new HashMap<String, String>() ;
        paramsmap.put("packname",packName);
        paramsmap.put("vername",versionName);
        paramsmap.put("vercode",versionCode);
        paramsmap.put("suggestion",content);
        paramsmap.put("timestamp",timeStamp);
        paramsmap.put("sign",MD5Util.getMD5(needMD5.toString()));



        // The listeners passed here run on the main thread once Volley's response arrives, so they
        // can show toasts directly.
        StringRequest request = new StringRequest(Request.Method.POST, Constants.SERVER_URL + "/api/suggestion", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The value is discarded, but a missing "result" throws JSONException, so no
                    // toast appears. For example, {"result":"ok","msg":"thanks"} shows "thanks".
                    jsonObject.getString("result");
                    String msg = jsonObject.getString("msg");
                    Toast.makeText(YjfkActivity.this,msg,Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener()

        {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including timeouts and error status codes, shows the same
                // network-error toast.
                Toast.makeText(YjfkActivity.this,"网络异常",Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body.
                return paramsmap;
            }
        };
        // Queued asynchronously; onClick returns at once, and a second tap sends a second request.
        queue.add(request);

    }




}
