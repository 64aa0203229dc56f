/*
 * Hosts the customer-service web page in a WebView and exposes this activity to the page's
 * JavaScript under the name "beltato". onCreate builds a signed GET URL from the role data in the
 * intent's "data" bundle, then configures the WebView and loads that URL. Links on the same host
 * stay in the WebView, and other links go to an external viewer. Page scripts pick, preview, clear
 * and upload images through the annotated methods, which share the PictrueData singleton as the
 * store of selected photos. Results go back to the page by loading javascript: URLs on the UI
 * thread, and the preview dialog reports deletions through onDialogDelClick.
 */
package com.beltato.supersdk.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beltato.supersdk.callback.NoticeListener;
import com.beltato.supersdk.netcallback.RequestHelper;
import com.beltato.supersdk.manager.DialogManager2;
import com.beltato.supersdk.model.PictrueData;
import com.beltato.supersdk.utils.CheckUtil;
import com.beltato.supersdk.utils.ImageUtils;
import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.NetAddressUriSetting;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.imagepicker.ImagePicker;
import com.beltato.supersdk.utils.imagepicker.bean.ImageItem;
import com.beltato.supersdk.utils.net.model.HttpRequestModel;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客服界面
 * <p>
 * 注意事项 ：
 * 1.在js中调用底层方法需要注解@JavascriptInterface
 */
@SuppressLint("JavascriptInterface")
public class CustomerServiceActivity extends Activity implements OnClickListener, NoticeListener {

    /**
     * 客服图片
     */
    public String[] allphotoid;
    private TextView pay_return;
    private View contentView;
    private WebView mWebView;
    /**
     * Signed service URL built in intiLoadUrl, and also the reference host for deciding which
     * links stay inside the WebView; it stays unset if building the URL throws.
     */
    private String cs_url;
    ActionBar mActionBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //动态加载布局
        contentView = ReflectResource.getInstance(this).getLayoutView("kp_pay_service_activity_layout");
        setContentView(contentView);
        //初始化
        PictrueData.getInstance().clear();
        // The action bar is hidden only when the theme provides one, since getActionBar returns
        // null otherwise.
        mActionBar = getActionBar();
        if (mActionBar != null) {
            getActionBar().hide();
        }
        //初始化控件
        mWebView = (WebView) ReflectResource.getInstance(this).getWidgetView(contentView, "kp_web_view");
        pay_return = (TextView) ReflectResource.getInstance(this).getWidgetView(contentView, "kp_service_close_tv");
        pay_return.setOnClickListener(this);
        //根据参数生产url
        try {
            // Must run before setActiveInterface, which loads cs_url only when it is non-empty.
            intiLoadUrl();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //激活WebView
        setActiveInterface();
    }

    /**
     * 装载客服界面的网址
     *
     * @throws UnsupportedEncodingException
     */
    private void intiLoadUrl() throws UnsupportedEncodingException {
        // Each value is read by key from the "data" bundle, and a missing key comes back as null.
        Bundle data = this.getIntent().getBundleExtra("data");
        //玩家所在区服id
        String cs_serverid = data.getString("serverid");
        //玩家所在区服名称
        String cs_servername = data.getString("servername");
        String cs_servername_encode = "";
        // The server name is URL-encoded as UTF-8 only when CheckUtil.isChianese accepts it;
        // otherwise it is put into the request exactly as given, and the role name below follows
        // the same rule.
        if (CheckUtil.isChianese(cs_servername)) {
            cs_servername_encode = URLEncoder.encode(cs_servername, "UTF-8");
        } else {
            cs_servername_encode = cs_servername;
        }
        //玩家id
        String cs_roleid = data.getString("roleid");
        //玩家姓名
        String cs_rolename = data.getString("rolename");
        String cs_rolename_encode = "";
        if (CheckUtil.isChianese(cs_rolename)) {
            cs_rolename_encode = URLEncoder.encode(cs_rolename, "UTF-8");
        } else {
            cs_rolename_encode = cs_rolename;
        }
        //玩家头像id
        String cs_avatar = data.getString("avatar");
        String cs_viplv = data.getString("viplv");

        HttpRequestModel cs_model = new HttpRequestModel();
        cs_model.setRequestType(HttpRequestModel.HttpType.HTTP_GET);
        // The base address is looked up in NetAddressUriSetting under the key "314".
        cs_model.setUrl(NetAddressUriSetting.getInstance(this).loadKey("314"));
        cs_model.getSignParams().put("serverid", cs_serverid);
        cs_model.getSignParams().put("servername", cs_servername_encode);
        cs_model.getSignParams().put("roleid", cs_roleid);
        cs_model.getSignParams().put("rolename", cs_rolename_encode);
        cs_model.getSignParams().put("avatar", cs_avatar);
        // The VIP level read as "viplv" is sent under the key "vipnum".
        cs_model.getSignParams().put("vipnum", cs_viplv);

        // Common parameters are added first so they are part of the model when createRequest turns
        // it into the GET URL.
        RequestHelper.fillCommonParams(this, cs_model);
        cs_url = RequestHelper.createRequest(cs_model).doGetUrl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forces landscape on every resume, and the check skips the request when landscape is
        // already set.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 激活WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setActiveInterface() {
        //设置WebViewClient
        mWebView.setWebViewClient(new MyWebViewClient());
        //设置WebChromeClient
        mWebView.setWebChromeClient(new MyWebChromeClient());
        //构建设置WebView设置、参数
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are needed by the page that calls the interface methods
        // below, and LOAD_NO_CACHE makes every load come from the network.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Focus is requested so the page's input fields can take touch and keyboard input; the
        // "beltato" interface is attached before the first load so scripts can reach it from the
        // start.
        mWebView.requestFocus();
        mWebView.requestFocusFromTouch();
        //设置js接口映射
        mWebView.addJavascriptInterface(this, "beltato");

        //加载链接
        if (!TextUtils.isEmpty(cs_url)) {
            // Nothing is loaded when URL building failed and cs_url is empty or null.
            LogUtil.d("开始加载页面:" + cs_url);
            mWebView.loadUrl(cs_url);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == pay_return.getId()) {
            finish();
        }
    }

    /**
     * The activity is passed as the listener to showPreviewPhotosDialog, so delete events from the
     * preview arrive here and are forwarded to the page.
     */
    @Override
    public void onDialogDelClick(String photoid) {
        CallbackDeleteImage(photoid);
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog DialogManager2 still shows, so it is not left tied to a finished
        // activity.
        DialogManager2.getInstance().dismissBaseDialog();
    }

    /**
     * WebViewClient
     */
    public class MyWebViewClient extends WebViewClient {
        /**
         * Only hosts are compared: a link on the same host as cs_url, such as another path on that
         * server, reloads here and keeps the JavaScript interface, while any other host goes to an
         * ACTION_VIEW intent. If no app handles that intent, the exception is logged and the click
         * does nothing. Returning true in both branches stops the WebView from loading the URL
         * itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {//点击客服站内的链接仍在当前的webView里跳转，站外链接交给浏览器，不带js接口
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(cs_url).getHost())) {
                mWebView.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the loading dialog when the page finishes; onProgressChanged at 100 does the
            // same, so whichever callback comes first hides it.
            DialogManager2.getInstance().dismissBaseDialog();
            LogUtil.i("url加载结束！");
        }

        /**
         * WebViewClient中的SSL认证
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the handler stops loading any page whose certificate fails validation,
            // without asking the user.
            handler.cancel();  // 证书无效时拒绝加载
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                //加载完成
                DialogManager2.getInstance().dismissBaseDialog();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    /**
     * Element of the upload payload. Gson writes its fields under their own names, so renaming a
     * field changes the JSON sent to submitFeedback. size is never set in UploadImages, and a
     * default Gson leaves null fields out, so size does not appear in the payload.
     */
    public class ImagesBean {
        /**
         * imageid : 5DCE0DB6CA93C0684B603562FF262FD0
         * imagebase : omGOqipNAoAahAAiF5oA1+8Y8uxTlWtN4ognb9yf4yczTJlp6RoAyQ+/ze7AMnfdGi0CAQAnXFByaBz2IZAKjD1ZOoApgb/ZAPjAJM7+eKycAIJweQa4WrYJHZAB1pUAKaP7fYa2ngDzjdsAAQBTS1BxaWRHWmI4QgA=
         * size : 667K
         * filetype : png
         */
        String imageid;
        String imagebase;
        String size;
        String filetype;

        public String getImageid() {
            return imageid;
        }

        public void setImageid(String imageid) {
            this.imageid = imageid;
        }

        public String getImagebase() {
            return imagebase;
        }

        public void setImagebase(String imagebase) {
            this.imagebase = imagebase;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getFiletype() {
            return filetype;
        }

        public void setFiletype(String filetype) {
            this.filetype = filetype;
        }
    }

    /*********************************************定义JS接口方法供web调用*********************************/
    @JavascriptInterface
    public void jsHandleMessage(final String jsHandle) {
        // Interface calls arrive from JavaScript off the UI thread, so the toast is posted to the
        // UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(jsHandle, CustomerServiceActivity.this);
            }
        });
    }

    /**
     * 打开本地相册
     */
    @JavascriptInterface
    public void OpenImages() {
        // The picker limit is 2 minus the stored count, so with one image stored only one more can
        // be picked. Picked items are converted and stored, and the JSON of the whole store goes
        // back to the page through postThumbnail.
        ImagePicker.getInstance().pickMulti(this, false, new ImagePicker.OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(List<ImageItem> items) {
                // With two or more already stored, a non-empty pick empties the store first, so
                // the new pick replaces the old set instead of growing past two.
                if (items.size() > 0) {
                    if (PictrueData.getInstance().getLists().size() >= 2) {
                        PictrueData.getInstance().clear();
                    }
                }
                /*将返回后的图片转换成缩略图*/
                postThumbnail(convertImageItemToThumbnail(items));
            }
        }, 2 - PictrueData.getInstance().getLists().size());
    }

    /**
     * 回调指定图片
     *
     * @param imageModel 图片模型
     */
    @JavascriptInterface
    public void postThumbnail(String imageModel) {
        // The JSON is wrapped in a call to the page's CallbackImages inside a double-quoted JS
        // string. Literal backslash-n pairs are dropped and double quotes become single quotes so
        // the JSON cannot end that string early. The javascript: URL is loaded on the UI thread.
        LogUtil.i(imageModel);
        //构建回调参数
        final String postThumbCall = String.format("javascript:CallbackImages(\"%s\")", imageModel.replace("\\n", "").replaceAll("\"", "'"));
        //调用JS函数
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(postThumbCall);
            }
        });
    }

    /**
     * 打开指定图片
     *
     * @param imageurl 图片路径
     */
    @JavascriptInterface
    public void OpenSizeImageUrl(String imageurl) {
        LogUtil.i("url:" + imageurl);
        // Passes the URL to the preview dialog, with this activity as both the context and the
        // delete listener.
        DialogManager2.getInstance().showPreviewPhotosDialog(this, this, imageurl);
    }

    /**
     * 清空已选图片
     */
    @JavascriptInterface
    public void ClearImg() {
        // Empties the shared store, so a later OpenImages call may pick two images again and
        // UploadImages can no longer find earlier ids.
        PictrueData.getInstance().clear();
    }

    /**
     * 上传图片到服务器
     *
     * @param jsonfile json格式的图片数组
     */
    @JavascriptInterface
    public void UploadImages(String jsonfile) {
        // Expects an array whose first object holds "feedbackid" and an "images" array of ids, for
        // example [{"feedbackid":"7","images":["a1"]}]; only index 0 is read. Each id is looked up
        // in PictrueData for its bitmap and extension, and the list is serialized with Gson and
        // sent with the feedback id to RequestHelper.submitFeedback. Malformed JSON is caught and
        // logged, and then nothing is submitted.
        LogUtil.i("UploadImages:" + jsonfile);
        String jsonfeedbackId = "";
        try {
            JSONArray jsonArrayuploadImages = new JSONArray(jsonfile);
            JSONObject object = jsonArrayuploadImages.getJSONObject(0);
            jsonfeedbackId = object.getString("feedbackid");
            JSONArray imageIds = object.getJSONArray("images");
            List<ImagesBean> imagesBeanList = new ArrayList<>();/*模型数组*/

            for (int i = 0; i < imageIds.length(); i++) {
                ImagesBean images = new ImagesBean();
                String imageid = imageIds.getString(i);
                // Uses getOriginalImg, the bitmap read from the file in
                // convertImageItemToThumbnail, rather than the 80x80 thumbnail.
                images.setImagebase(ImageUtils.bitmapToString(PictrueData.getInstance().getPhotoModel(imageid).getOriginalImg()));
                images.setFiletype(PictrueData.getInstance().getPhotoModel(imageid).getImageExtension());
                images.setImageid(imageid);
                imagesBeanList.add(i, images);
            }
            String imagesJson = new Gson().toJson(imagesBeanList);
            LogUtil.i(imagesJson);
            LogUtil.i("feedbackid:" + jsonfeedbackId);

            /*提交反馈*/
            RequestHelper.submitFeedback(this, jsonfeedbackId, imagesJson);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.i(e.getMessage());
        }
    }

    /**
     * 打开指定图片
     *
     * @param currentphotoid 首先显示的图片ID
     * @param jsonPhotoid    json格式的图片ID数组
     */
    @JavascriptInterface
    public void OpenSizeImage(String currentphotoid, String jsonPhotoid) {
        // The id array text is cut into plain ids by removing brackets and double quotes and
        // splitting on commas, so ["a","b"] becomes {a, b}. The preview then opens with a null
        // URL, unlike OpenSizeImageUrl.
        PictrueData.getInstance().setPremierid(currentphotoid);/*记录首先高亮显示的图片*/
        allphotoid = jsonPhotoid.replaceAll("]", "").replace("[", "").replaceAll("\"", "").split(",");/*预览图片的id*/
        DialogManager2.getInstance().showPreviewPhotosDialog(this, this, null);
    }

    /**
     * 删除本地图片， 并回调网页方法
     *
     * @param imageid 图片ID
     */
    @JavascriptInterface
    public void CallbackDeleteImage(String imageid) {
        //构建回调参数
        final String cImageid = imageid;
        // JSONObject.quote turns the id into a quoted, escaped JS string literal. The call is
        // loaded on the UI thread because this method is reached from JavaScript as well as from
        // onDialogDelClick and convertImageItemToThumbnail.
        final String cb_deletePhoto = "javascript:CallbackDeleteImage(" + JSONObject.quote(cImageid) + ")";
        //调用JS函数
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(cb_deletePhoto);
            }
        });
    }

    /**
     * 将图片数组转换成缩略图，返回图片数据的JSON
     *
     * @param images 图片数组
     * @return 图片数据的JSON
     */
    private String convertImageItemToThumbnail(List<ImageItem> images) {
        // Each item gets a PhotoModel holding an 80x80 thumbnail (also kept as a string), a bitmap
        // read from the file, a 32-character id from a UUID with its dashes removed, and the path
        // and name. The extension is the text after the last dot, so "a.b.png" gives "png" and a
        // name without a dot gives the whole name. The method returns the JSON of the whole store,
        // not only the new items.
        for (ImageItem item : images) {
            try {
                PictrueData.PhotoModel model = new PictrueData.PhotoModel();
                model.setBitmap(ImageUtils.getThumbnail(item.path, 80, 80));
                model.setOriginalImg(ImageUtils.readBitmap(item.path));/*给质量较好的Bitmap赋值*/
                model.setImageid(UUID.randomUUID().toString().replace("-", ""));
                model.setImagebase(ImageUtils.bitmapToString(model.getBitmap()));
                model.setImagepath(item.path);
                model.setImagename(item.name);/*为读取的文件名称赋值*/
                model.setImageExtension(item.name.substring(item.name.lastIndexOf(".") + 1));/*获取图片的扩展名*/

                /*判断图片是否已经存在*/
                if (PictrueData.getInstance().contains(item.path)) {
                    CallbackDeleteImage(model.getImageid());
                    continue;
                }
                PictrueData.getInstance().add(model);   /*给集合添加元素内容*/
                LogUtil.i(model.getBitmap().getByteCount() / 1024 + "K");
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
        return PictrueData.getInstance().getJsonFromPictrueData();
    }
}
