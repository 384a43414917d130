/*
 * Runs a test screen that drives a plugin singleton: onCreate wires seven buttons to one click
 * handler, forwards lifecycle events to the plugin and starts its init, and onClick then calls
 * login, pay, invite, role reporting, logout or a browser page, depending on the view id. Every
 * lifecycle override and onActivityResult forwards to the same plugin instance, so the plugin sees
 * the activity's full lifecycle. Separately, FirstWriteXml builds an agip XML request from a game
 * id, user id and token and hands it to postErating. postErating sends that request on a
 * background thread and only logs the parsed reply.
 */
package com.taltevel.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;

import com.taldatec.dbm.na.google.R;
import com.taltevel.helper.BrowserActivity;
import com.taltevel.helper.FBInviteListener;
import com.taltevel.helper.Listener;
import com.taltevel.helper.PluginInterface;
import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.callback.PayInfo;
import com.taltevel.helper.modle.CreateRoleParams;
import com.taltevel.helper.modle.EnterGameParams;
import com.taltevel.helper.modle.InitParams;
import com.taltevel.helper.modle.LoginParams;
import com.taltevel.helper.modle.PayParams;
import com.taltevel.helper.modle.RoleUpdateParams;
import com.taltevel.helper.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class MainActivity extends Activity implements View.OnClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Set once in onCreate from PluginInterface.getInstance(). Every later lifecycle method and
     * click branch dereferences it, and Android always runs onCreate before them.
     */
    private PluginInterface mPluginInterface;
    private Button mLoginButton, mPayButton, mExitButton;
    private Button mEnterGame;
    private Button mUserCenter;
    private Button mLogout;
    private Button mWebview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The button ids looked up below must exist in this layout; findViewById returns null
        // otherwise, and the setOnClickListener calls would then throw.
        setContentView(R.layout.hs__msg_txt_user);

        mLoginButton = findViewById(R.id.loginbutton);
        mPayButton = findViewById(R.id.paybutton);
        mExitButton = findViewById(R.id.exitbutton);
        mEnterGame = findViewById(R.id.entergame);
        mLogout = findViewById(R.id.logout);
        mUserCenter = findViewById(R.id.usercneter);
        mWebview = findViewById(R.id.webview);

        // All seven buttons share this activity as their listener, so onClick must tell them apart
        // by view id.
        mEnterGame.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mPayButton.setOnClickListener(this);
        mExitButton.setOnClickListener(this);
        mUserCenter.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        mWebview.setOnClickListener(this);
        Log.d(TAG, "MainActivitys onCreate");

        mPluginInterface = PluginInterface.getInstance();
        // The plugin receives onCreate before TALTEVELInit is called just below.
        mPluginInterface.onCreate(this);

        try {
            JSONObject json = new JSONObject();
            json.put("gameId", "210");
            final String a = "1";
            String b = "1";

            // Logs whether a and b are the same object, not whether their contents match. Equal
            // string literals share one interned instance, so this prints true.
            Logger.d((a == b) + "");


            // Init uses default InitParams. Besides init success or failure, this listener also
            // receives account-switch and logout events, and each callback only logs.
            mPluginInterface.TALTEVELInit(this,  new InitParams(), new Listener.InitListener() {
                @Override
                public void onSwitchAccountSuccess(AuthInfo authInfo) {
                    Log.i("LK_Platform","onSwitchAccountSuccess: " + authInfo.toString());
                }

                @Override
                public void onSwitchAccountFailed(String reason) {
                    Log.i("LK_Platform","onSwitchAccountFailed: " + reason);
                }

                @Override
                public void onLogoutSuccess() {
                    Log.i("LK_Platform","onLogoutSuccess");
                }

                @Override
                public void onInitSuccess(InitInfo init) {
                    Log.i("LK_Platform","onInitSuccess: " + init.toString());
                }

                @Override
                public void onInitFailed(String reason) {
                    Log.i("LK_Platform","onInitFailed: " + reason);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * super runs first, then the plugin is told, so the plugin's teardown happens after the base
     * activity's.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPluginInterface.onDestroy(this );
        Log.d(TAG, "MainActivitys onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPluginInterface.onPause(this);
        Log.d(TAG, "MainActivitys onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPluginInterface.onResume(this);
        Log.d(TAG, "MainActivitys onResume");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loginbutton) {
            JSONObject json = new JSONObject();
            try {
                json.put("loginType", "QQ");
            } catch (JSONException e) {
                e.printStackTrace();
            }
                // A COMMON login is started. The listener's three callbacks are empty, so the
                // outcome of the login is not used anywhere in this class.
                LoginParams loginParams = new LoginParams(LoginParams.LoginType.COMMON);
            mPluginInterface.TALTEVELLogin(this,loginParams,  new Listener.LoginListener() {
                @Override
                public void onLoginSuccess(AuthInfo login) {

                }

                @Override
                public void onloginFailed(String failed) {

                }

                @Override
                public void onLoginCancel() {

                }
            });

        } else if (v.getId() == R.id.usercneter) {

            // Opens the plugin's user center, passing an empty string as the second argument.
            mPluginInterface.TALTEVELUserCenter(this, "");

        } else if (v.getId() == R.id.paybutton) {

            // The catch below takes any Exception, so runtime errors thrown from TALTEVELPay are
            // printed here as well.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("productDesc", "10蓝钻");
                jsonObject.put("goodsNum", "10");
                PayParams payParams = new PayParams("19.99","customInfo" ,"diamonds", "1708100007","蓝色钻石，用于购买游戏装备", "1200");
                // The pay outcome arrives only through this listener, which logs success with the
                // PayInfo, failure with its reason, or cancel.
                mPluginInterface.TALTEVELPay(this, payParams, new Listener.PayListener() {
                    @Override
                    public void onPaySuccess(PayInfo payInfo) {
                        Log.i("LK_Platform","onPaySuccess: " + payInfo.toString() );
                    }

                    @Override
                    public void onPayFailed(String s) {
                        Log.i("LK_Platform","onPayFailed: " + s );

                    }

                    @Override
                    public void onPayCancel() {
                        Log.i("LK_Platform","onPayCancel:" );
                    }
                });
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else if (v.getId() == R.id.exitbutton) {
            JSONObject shareInfo = new JSONObject();
            shareInfo.optString("shareType", "1");
            shareInfo.optString("linkUrl", "http://new.company.example/");
            shareInfo.optString("shareTitle", "xxxx");
            shareInfo.optString("imageUrl", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1509453161506&di=122ebaeb14f3fc82407c13a97a8be58d&imgtype=0&src=http%3A%2F%2Fupload.newhua.com%2F2017%2F1027%2F1509101859305.png");
            shareInfo.optString("shareContent", "xxxxxxxxxxxx");

            // Although the branch is keyed to the exit button, it starts an app invite with a link
            // URL and an image URL. Both invite callbacks are empty.
            mPluginInterface.TALTEVELFacebookAppInviteWithApplinkURL(this, "http://sj.qq.com/", "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1509453161506&di=122ebaeb14f3fc82407c13a97a8be58d&imgtype=0&src=http%3A%2F%2Fupload.newhua.com%2F2017%2F1027%2F1509101859305.png", new FBInviteListener() {
                @Override
                public void onInviteSuccess(List<String> paramList) {

                }

                @Override
                public void onInviteFailed(){
                }
            } );
        } else if (v.getId() == R.id.entergame) {
            /***
             * 保存游戏角色信息接口（创建角色时）
             */

            CreateRoleParams createRoleParams = new CreateRoleParams("1111111", "player@mail.example","1222", "大和服", "12", "落花", 12312312L, "战士");
            // One click reports three events in a fixed order: role creation, entering the game,
            // then a level update, each built from fixed sample values.
            mPluginInterface.TALTEVELCreateRole( createRoleParams);

            EnterGameParams enterGameParams = new EnterGameParams("1111111","6712062", "11111","大和服", "123123122","落花", 111, 12L, 1);
            mPluginInterface.TALTEVELEnterGame( enterGameParams);

            RoleUpdateParams roleUpdateParams =  new RoleUpdateParams("12","落花", 11,1, "0");
            mPluginInterface.TALTEVELUpdateLevel(  roleUpdateParams);

        } else if (v.getId() == R.id.logout) {

            // Logout passes an empty string, and only a successful logout is logged.
            mPluginInterface.TALTEVELLogout(this,"", new Listener.LogoutListener() {
                @Override
                public void onLogoutSuccess() {
                    Log.i("LK_Platform","onLogoutSuccess:");

                }
            });
            
        } else if (v.getId() == R.id.feedback) {
            // the feedback button has no action
        } else if (v.getId() == R.id.webview) {

            // BrowserActivity receives the page address as a string extra under the key "url".
            Intent intent = new Intent(this, BrowserActivity.class);
            intent.putExtra("url","http://new.company.example/");
            startActivity(intent);
        }
    }

    /**
     * Every activity result is passed to the plugin after the base handling, whatever the request
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("onActivityResult"  );
        mPluginInterface.onActivityResult(requestCode, resultCode, data);
    }
    public boolean mRepeatCreate = false;



    /**
     * The network call runs on a new thread because Android rejects network I/O on the main
     * thread. The thread posts params as the request body, reads the whole reply, and pulls
     * result_code and user_name out of it. Those values are only logged; nothing is returned to
     * the caller or posted back to the UI.
     */
    private void postErating(final  String params)
    {
        new Thread(new Runnable() {
            public void run() {
                try {

                    // Content-Length must count encoded bytes, not characters. For example, a
                    // two-character Chinese string is 6 bytes in UTF-8.
                    byte[] xmlbyte = params.getBytes("UTF-8");

                    URL url = new URL("http://203.0.113.10:8108");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Only the connect timeout is set, at 5000 ms. Reads use the connection's
                    // default timeout.
                    conn.setConnectTimeout(5000);
                    conn.setDoOutput(true);//允许输出
                    conn.setDoInput(true);
                    conn.setUseCaches(false);//不使用Cache
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Length", String.valueOf(xmlbyte.length));
                    conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                    conn.setRequestProperty("X-ClientType", "2");
                    conn.getOutputStream().write(xmlbyte);//输入参数
                    conn.getOutputStream().flush();
                    conn.getOutputStream().close();
                    // A non-200 status is only logged, and reading continues. For error statuses,
                    // getInputStream throws an IOException, which the outer catch handles.
                    if (conn.getResponseCode() == 200) {
                    } else {
                        Logger.d("请求url失败");
                    }
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // Copies the body in chunks of up to 1024 bytes until read returns -1 at end
                    // of stream.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len= is.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    String result = new String(out.toByteArray(), "UTF-8");

                    Logger.d("result:" + result);
                    out.close();
                    is.close();
                    conn.disconnect();

                    String result_code = null;
                    String user_name = null;
                    XmlPullParser parser = Xml.newPullParser();
                    try {
                        // The first character of the reply is dropped before parsing. An empty
                        // reply makes substring(1) throw, and the outer catch takes that.
                        parser.setInput(new ByteArrayInputStream(result.substring(1).getBytes("UTF-8")), "UTF-8");
                        int type = parser.getEventType();
                        while (type != XmlPullParser.END_DOCUMENT) {
                            // getName returns null for events that are not tags, so only START_TAG
                            // events are compared by name.
                            String nodeName = parser.getName();
                            Logger.d("nodeName:" + nodeName);
                            switch (type) {
                                case XmlPullParser.START_TAG:
                                    if ("result_code".equals(nodeName)) {
                                        // nextText reads the element's text and leaves the parser
                                        // on its END_TAG. If the element repeats, the last value
                                        // wins.
                                        result_code = parser.nextText();
                                    }
                                    if ("user_name".equals(nodeName)) {
                                        user_name = parser.nextText();
                                    }
                                    break;

                                case XmlPullParser.END_TAG:
                                    break;
                                default:
                                    break;
                            }
                            type = parser.next();

                        }


                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                        System.out.println(e);
                    } catch (IOException e) {
                        e.printStackTrace();
                        System.out.println(e);
                    }
                    Logger.d("user_name = " + user_name);
                    Logger.d("result_code = " + result_code);

                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        }).start();
    }

    /**
     * Builds an agip document whose header carries a fixed command id, the given gameId and a
     * fixed gateway id, with a body data element holding tag-like text, then hands the XML to
     * postErating. It always returns null, because the reply is handled on the background thread.
     * A serializer failure is rethrown as a RuntimeException on the caller's thread.
     */
    public String FirstWriteXml(String gameId, String uid, String token) {

        XmlSerializer serializer = Xml.newSerializer();

        /*
        <agip>
            <header>
               <command_id>10003802</command_id>
               <game_id>179</game_id>
               <gateway_id>179999</gateway_id>
            </header>
            <body>
               <data>&lt;GWID&gt;179999&lt;GameID&gt;179&lt;UN&gt;$userId$&lt;Token&gt;YOUR_TOKEN&lt;UserIP4&gt;3405803786&lt;Port&gt;63795&lt;MAC&gt;0000000000&lt;ClientType&gt;2&lt;ADID&gt;-1&lt;UID&gt;16382099&lt;AdultState&gt;1&lt;PW&gt;</data>
            </body>
        </agip>
         */
        StringWriter writer = new StringWriter();
        try {

            serializer.setOutput(writer);
            // Writes an XML declaration naming UTF-8 and marking the document standalone.
            serializer.startDocument("UTF-8", true);
            // The newline and tab text calls only indent the output; the server still gets the
            // same elements without them.
            serializer.text("\n");
            serializer.startTag("", "agip");
            serializer.text("\n");

            serializer.startTag("", "header");
            serializer.text("\n");
            {
                serializer.text("	");//1tab

                serializer.startTag("", "command_id");
                serializer.text("10003802");
                serializer.endTag("", "command_id");

                serializer.text("\n");

                serializer.text("	");//1tab
                serializer.startTag("", "game_id");
                serializer.text(gameId);
                serializer.endTag("", "game_id");

                serializer.text("\n");

                serializer.text("	");//1tab
                serializer.startTag("", "gateway_id");
                serializer.text("179999");
                serializer.endTag("", "gateway_id");

                serializer.text("\n");
            }
            serializer.endTag("", "header");

            serializer.text("\n");
            serializer.startTag("", "body");
            serializer.text("\n");

            serializer.text("	");//1tab

            serializer.startTag("", "data");
            {
                // text() escapes each '<' as &lt;, so these tag-like pairs reach the server as
                // character data, as in the sample above.
                String data = "<GWID>179999<GameID>" + gameId + "<UN>" + uid + "<Token>" + token + "<UserIP4>3405803786<Port>63795<MAC>0000000000<ClientType>2<ADID>-1<UID>16382099<AdultState>1<PW>";
                // gameId, uid and token are pasted in as given. For example, uid "42" with token
                // "t" yields "...<UN>42<Token>t<UserIP4>..." before escaping.
                serializer.text(data);
            }

            serializer.endTag("", "data");

            serializer.text("\n");
            serializer.endTag("", "body");

            serializer.text("\n");
            serializer.endTag("", "agip");

            serializer.text("\n");
            serializer.endDocument();

            String params = writer.toString();
            // The post starts asynchronously, so this method returns before any reply arrives.
            postErating(params);

            return null;

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


}
