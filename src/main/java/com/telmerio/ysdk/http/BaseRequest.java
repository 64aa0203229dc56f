/*
 * Builds a signed, encrypted parameter list for an HTTP request and reads fields out of the JSON
 * reply. Callers fill params: setData adds a per-call random UUID pair and addParams appends more.
 * Then sendRequest or toParams runs sign(), which replaces the whole list with three pairs, r,
 * sign and data. The index r is picked once per instance in the constructor. It selects the
 * signing key and is sent alongside the data. getData, getCode and getMsg parse a reply string and
 * do not touch that state.
 */
package com.telmerio.ysdk.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zalrezo.pay.base.BaseException;
import com.zalrezo.pay.util.Utils;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.MD5Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest<T> {
    private String sign;
    public List<NameValuePair> params = new ArrayList<NameValuePair>();

    /**
     * Index into KPSuperConstants.keys, fixed for the life of the instance; nextInt(8) gives 0 to
     * 7, so keys needs at least eight entries or sign throws.
     */
    private int r;
    protected Context mContext;

    public BaseRequest(Context context){
        mContext = context;
        r = getRandomInt();
    }

    /**
     * The argument is not read here; the call just adds the random pair and returns null.
     */
    public T setData(Object o) throws BaseException {
        setBaseData();
        return null;
    }

    /**
     * Signs params in place and returns null; any exception thrown while signing, such as a bad
     * key index, comes out wrapped in BaseException.
     */
    public T sendRequest() throws BaseException {
        try {
            sign();

        } catch (Exception e) {
            throw new BaseException(e);
        }
        return null;
    }

    public String parserJson(String paramString) {
        return paramString;
    }

    /**
     * A fresh UUID changes the JSON text on each call, so the encoded data and its MD5 differ even
     * when every other pair repeats.
     */
    private void setBaseData() {
        params.add(new BasicNameValuePair("random","" + UUID.randomUUID().toString()));
    }

    private int getRandomInt() {
        Random random=new Random();
        return random.nextInt(8);
    }

    /**
     * Sorts params by name, packs them into a JSON object of string values, DES-encodes its text
     * through DesUtil, then takes MD5 over the encoded text, r and the key. Afterwards params
     * holds just r, sign and data, so a second call would wrap those three pairs again.
     */
    private void sign() {

        //======加签名和加密==================
        String baseSign=KPSuperConstants.keys[r];
        // Sorting by name makes the insertion order into the JSON object independent of the order
        // pairs were added.
        Collections.sort(params, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair lhs, NameValuePair rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        JSONObject data = new JSONObject();
        StringBuilder param = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            param.append(params.get(i).getValue());
            try {
                // put overwrites an earlier entry with the same name, and Collections.sort keeps
                // equal names in added order, so for duplicates the pair added last wins; a null
                // value becomes the text null.
                data.put(params.get(i).getName(),""+params.get(i).getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 参数值可能含令牌，只输出参数名
            Log.e("csl_ysdk",params.get(i).getName());
        }
        // If encoding throws, the empty string is kept and the signature is computed over an empty
        // data value.
        String encryptParam = "";
        try {
            encryptParam = DesUtil.encode(data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: with r = 3 the MD5 input is the encoded text, then the character 3, then
        // keys[3].
        String sign = MD5Util.MD5(encryptParam + r + baseSign);

        Log.e("csl_ysdk", "data===" + encryptParam);

        //============================

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("r", r + ""));
        nameValuePairs.add(new BasicNameValuePair("sign", sign));
        nameValuePairs.add(new BasicNameValuePair("data", encryptParam));
        // The signed pairs replace the list, so the plain values are no longer held by this
        // object.
        params = nameValuePairs;


    }

    /**
     * 将参数拼接到URL后，生成Get请求的地址。
     *
     * @param oldUrl
     */
    public String pendingUrl(String oldUrl) {
        // Appends name=value& for each pair and then drops the last character. Example: pairs r=3
        // and sign=ab on base x give x?r=3&sign=ab. An empty list drops the ? itself and returns
        // oldUrl unchanged.
        StringBuilder url = new StringBuilder(oldUrl);
        url.append("?");
        for (int i = 0; i < params.size(); i++) {
            url.append(params.get(i).getName() + "=" + params.get(i).getValue() + "&");
        }
        return url.substring(0, url.length() - 1);
    }

    /**
     * Signs, rewrites each of the three values through Utils.getUTF8XMLString, and returns a query
     * string that starts with ? because pendingUrl gets an empty base.
     */
    public String toParams() throws BaseException {
        try {
            sign();
            for (int i = 0; i < params.size(); i++) {
                String name = params.get(i).getName();
                String value = Utils.getUTF8XMLString(params.get(i).getValue());
                // Removing and reinserting at the same index keeps the order, and the list size
                // stays the same, so the loop index stays valid.
                params.remove(i);
                params.add(i, new BasicNameValuePair(name, value));
            }
        } catch (Exception e) {
            throw new BaseException(e);
        }
        return pendingUrl("");
    }
    /**
     * Added pairs are signed only if this runs before sendRequest or toParams.
     */
    public void addParams(List<NameValuePair> newParams){
        params.addAll(newParams);
    }

    /**
     * Null or empty input returns null; text that is not JSON, or that has no data key, throws
     * BaseException.
     */
    public String getData(String json) throws BaseException {
        if (TextUtils.isEmpty(json))
            return null;
        else {
            try {

                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.getString("data");
            } catch (JSONException e) {
                throw new BaseException("数据解析异常");
            }
        }
    }

    /**
     * Null or empty input yields 0 rather than an error; a missing or non-numeric code throws.
     */
    public int getCode(String json) throws BaseException {
        if (TextUtils.isEmpty(json))
            return 0;
        else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.getInt("code");
            } catch (JSONException e) {
                throw new BaseException("数据解析异常");
            }
        }
    }

    /**
     * A missing msg key gives an empty string through optString instead of an exception; only text
     * that is not JSON throws.
     */
    public String getMsg(String json) throws BaseException {
        if (TextUtils.isEmpty(json))
            return null;
        else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.optString("msg");
            } catch (JSONException e) {
                throw new BaseException("数据解析异常");
            }
        }
    }
}
