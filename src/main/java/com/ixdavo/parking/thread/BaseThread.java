/*
 * Runs one HTTP POST on its own thread and hands the result to a Handler under the what code given
 * at construction. setParams stores the URL, parameters and encoding and starts the thread at
 * once, so it is the only call needed after the constructor. If the response is empty or any
 * exception occurs, the handler gets the fixed FAILURE JSON with code -1 instead.
 */
package com.ixdavo.parking.thread;

import android.os.Handler;
import android.os.Message;

import com.ixdavo.parking.helper.StringHelper;
import com.ixdavo.parking.http.HttpClientUtil;

import java.util.Map;

public class BaseThread extends Thread {

    protected final String TAG = getClass().getSimpleName();
    private String url;// 请求的服务器路径
    private Map<String, Object> map;// 需要提交的参数集合
    protected Message msg = new Message();// 向handler中传递的消息
    protected Handler handler;
    protected int what;
    private String encoding;// 参数提交的编码字符串
    protected String result = null;
    /** 请求失败或应答为空时交给handler的失败应答 */
    private static final String FAILURE = "{\"code\":-1,\"text\":\"服务器请求失败，请稍后再试\"}";

    public BaseThread(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    public void setParams(String url, Map<String, Object> map, String encode) {
        this.url = url;
        this.map = map;
        this.encoding = encode;
        // Starting here means a second setParams on the same instance makes Thread.start throw
        // IllegalThreadStateException.
        start();
    }

    @Override
    public void run() {
        super.run();
        try {
            result = HttpClientUtil.post(url, map, encoding);
            if (StringHelper.notEmptyString(result)) {
                sendMessageToHandler(result);
            } else {
                sendMessageToHandler(FAILURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendMessageToHandler(FAILURE);
        }
    }

    /**
     * 向handler发送消息
     *
     */
    public void sendMessageToHandler(Object obj) {
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }
}
