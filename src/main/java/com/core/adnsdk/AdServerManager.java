/*
 * Process-wide singleton that fetches the ad server configuration and builds provider objects from
 * it. configure posts device and SDK details as JSON and moves configStatus from INIT to
 * CONFIGURING. The HTTP callback either stores an AdServerConfig, calls onFinished and sets
 * FINISHED, or resets the status to INIT and calls onError; both outcomes run on the main thread.
 * getAdProvider and getProvider then map the configured server name to a cached AdCache, creating
 * and caching one on first use. destroy releases every cached provider and clears the singleton.
 */
package com.core.adnsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单例模式，管理广告服务器配置及广告提供商
 */
class AdServerManager {
    private static final String TAG           = "AdServerManager";
    /**
     * Used only to encrypt the request body that onFailure logs.
     */
    private static final String signKey       = "SIGN_KEY_PLCHLDR";
    private static final String signIv        = "SIGN_IV_PLACEHOLDER_0123456789AB";
    /**
     * The endpoint can be overridden through the system property adnsdk.config.url.
     */
    private static final String CONFIG_URL    = System.getProperty("adnsdk.config.url", "https://config.adserver.example/v1/connect");
    /**
     * postJson derives a client from this one with newBuilder, which in OkHttp shares its
     * connection pool and dispatcher.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * volatile so the double-checked locking in getInstance sees a fully built object.
     */
    private static volatile AdServerManager instance = null;
    private        Context                  context;
    private        Handler                  mainHandler;
    private        AdServerConfig           serverConfig;
    /**
     * Keyed by the lowercased provider source name.
     */
    private        ConcurrentHashMap<String, AdCache> providers;     // 记录所有产生的实例, 防止重复创建
    /**
     * Written from the calling thread and from the main thread, and read by configure on any
     * thread.
     */
    private volatile ConfigStatus           configStatus;            // 配置状态

    private AdServerManager(Context context) {
        this.context = context;
        this.providers = new ConcurrentHashMap<>();
        // Main-looper Handler used by runOnMainThread to deliver listener callbacks.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.configStatus = ConfigStatus.INIT;
        instance = this;
    }

    /**
     * Double-checked locking: only the first caller's context is kept, and later contexts are
     * ignored.
     */
    public static AdServerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdServerManager.class) {
                if (instance == null) {
                    instance = new AdServerManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * getName supplies the value sent in the request's "mode" field.
     */
    public enum ConfigServerMode {
        PRODUCTION("production"),
        BETA("beta"),
        DEVELOPMENT("develop");

        private final String modeName;
        ConfigServerMode(String modeName) {
            this.modeName = modeName;
        }

        public String getName() {
            return this.modeName;
        }
    }

    public interface AdServerManagerConfigListener {
        void onConfigured(boolean success);
    }

    public enum ConfigStatus {
        INIT,              // 初始状态
        CONFIGURING,       // 正在配置
        FINISHED           // 完成配置
    }

    public interface AdServerManagerListener {
        void onError(String error);

        void onFinished();
    }

    /**
     * Runs inline when already on the main thread; otherwise it posts the task to the main looper.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    ConfigStatus getConfigStatus() {
        return this.configStatus;
    }

    /**
     * Returns true only if configuration has already finished. It returns false both while a
     * request is in progress and when it starts a new one, so the outcome arrives through the
     * listener. For example, the first call returns false, and a call after onFinished has run
     * returns true.
     */
    boolean configure(final ConfigServerMode mode, final AdServerManagerListener listener) {
        if (configStatus == ConfigStatus.FINISHED) {
            return true;
        } else if (configStatus == ConfigStatus.CONFIGURING) {
            return false;
        }

        // If any getter throws, the remaining fields are skipped and the fields already put are
        // sent.
        final JSONObject params = new JSONObject();
        try {
            params.put("os", SDKController.requireInstance().getDeviceInfo().getOSName());
            params.put("osVersion", SDKController.requireInstance().getDeviceInfo().getOSVersion());
            params.put("uniqueID", SDKController.requireInstance().getDeviceInfo().getUniqueId());
            params.put("sdkVersion", SDKController.requireInstance().getSdkVersion());
            params.put("sdkBuild", SDKController.requireInstance().getSdkBuild());
            params.put("appID", SDKController.requireInstance().getUserId());
            params.put("appVersion", SDKController.requireInstance().getDeviceInfo().getVersionCode());
            params.put("mode", mode.getName());
        } catch (Exception e) {
        }

        // Set before posting, so a concurrent configure returns false instead of sending a second
        // request.
        this.configStatus = ConfigStatus.CONFIGURING;

        postJson(this.context, CONFIG_URL, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    if (e != null) {
                        Logger.e(TAG, "Configure failure, throwable: " + e.getMessage());
                    }
                    // The request is logged only in encrypted form.
                    String requestContent = DataHidingUtil.encryptAes(signKey, signIv, params.toString());
                    Logger.e(TAG, "Configure request: " + requestContent);
                } catch (Exception e2) {
                    Logger.e(TAG, "onFailure: error = " + CommonUtils.stackTraceOf(e2));
                }

                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The status changes before the listener runs, so a configure call made
                        // from onError can start a new request.
                        AdServerManager.this.configStatus = ConfigStatus.INIT;
                        listener.onError(null);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseBody;
                try {
                    // A body that cannot be read goes to onFailure, which resets the status to
                    // INIT.
                    responseBody = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                JSONObject jsonObj;
                try {
                    // An unparsable body becomes an empty object. A 2xx reply with text that is
                    // not JSON therefore has no "error" key, reaches the success branch and gives
                    // a config with empty names and the defaults below.
                    jsonObj = new JSONObject(responseBody);
                } catch (JSONException e) {
                    Logger.e(TAG, "configure failure: " + CommonUtils.stackTraceOf(e));
                    jsonObj = new JSONObject();
                }

                // For a non-2xx status, the error code is only logged, and the status returns to
                // INIT so configure can be retried.
                if (!response.isSuccessful()) {
                    try {
                        JSONObject errJsonObj = jsonObj.getJSONObject("error");
                        Logger.e(TAG, "error code = " + errJsonObj.getInt("code"));
                    } catch (Exception e) {
                        Logger.e(TAG, "onResponse: error = " + CommonUtils.stackTraceOf(e));
                    }
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            AdServerManager.this.configStatus = ConfigStatus.INIT;
                            listener.onError(null);
                        }
                    });
                } else {
                    // A 2xx reply that carries an "error" object is treated as a failure as well.
                    if (jsonObj.has("error")) {
                        try {
                            JSONObject errJsonObj = jsonObj.getJSONObject("error");
                            Logger.e(TAG, "error code = " + errJsonObj.getInt("code"));
                        } catch (Exception e) {
                            Logger.e(TAG, "onResponse: error = " + CommonUtils.stackTraceOf(e));
                        }
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                AdServerManager.this.configStatus = ConfigStatus.INIT;
                                listener.onError(null);
                            }
                        });
                    } else {
                        JSONObject objServer = jsonObj.optJSONObject("server");
                        JSONObject objParams = jsonObj.optJSONObject("parameters");

                        String serverName = "";
                        String serverDomain = "";
                        String serverVersion = "";
                        long viewTime = -1;
                        boolean guruEnable = true;
                        boolean appScanEnable = false;
                        // The default intervals are 86,400,000 ms (one day) and 604,800,000 ms
                        // (seven days); both fit in int arithmetic.
                        long appScanQueryInterval = 24 * 60 * 60 * 1000;
                        long appScanSendInterval = 7 * 24 * 60 * 60 * 1000;

                        if (objServer != null) {
                            serverName = objServer.optString("serverName", "");
                            serverDomain = objServer.optString("serverDomain", "");
                            serverVersion = objServer.optString("serverVersion", "");
                        }

                        if (objParams != null) {
                            // optLong here has no fallback, so a missing viewTime gives 0 when
                            // "parameters" exists, but -1 when the whole object is missing.
                            viewTime = objParams.optLong("viewTime");
                            guruEnable = objParams.optBoolean("guruEnable", true);
                            appScanEnable = objParams.optBoolean("appScanEnable", false);
                            appScanQueryInterval = objParams.optLong("appScanQueryInterval", 24 * 60 * 60 * 1000);
                            appScanSendInterval = objParams.optLong("appScanSendInterval", 7 * 24 * 60 * 60 * 1000);
                        }

                        // serverConfig is assigned on the callback thread before the main-thread
                        // task runs.
                        serverConfig = new AdServerConfig(mode, serverName, serverDomain, serverVersion);
                        serverConfig.setViewTime(viewTime);
                        serverConfig.setGuruEnabled(guruEnable);
                        serverConfig.setAppScanEnabled(appScanEnable);
                        serverConfig.setAppScanQueryInterval(appScanQueryInterval);
                        serverConfig.setAppScanSendInterval(appScanSendInterval);

                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // onFinished runs while the status is still CONFIGURING, so a
                                // configure call made inside it returns false.
                                listener.onFinished();
                                AdServerManager.this.configStatus = ConfigStatus.FINISHED;
                            }
                        });
                    }
                }
            }
        });

        return false;
    }

    /**
     * On a thread with a Looper, the request is enqueued and the callback runs on an OkHttp
     * worker. On other threads it runs synchronously, so the callback finishes before configure
     * returns.
     */
    private void postJson(Context context, String url, final JSONObject params, final Callback callback) {
        try {
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            // Connection attempts time out after 10 seconds and are retried on connection failure.
            OkHttpClient client = httpClient.newBuilder() //
                    .connectTimeout( 10000L, TimeUnit.MILLISECONDS) //
                    .retryOnConnectionFailure(true) //
                    .build();
            RequestBody body = RequestBody.create(mediaType, params.toString());
            Request request = new Request.Builder().url(url).post(body).build();
            if ( Looper.myLooper() != null ) {
                client.newCall(request).enqueue(callback);
            } else {
                final Call call = client.newCall(request);
                try {
                    Response response = client.newCall(request).execute();
                    callback.onResponse(call, response);
                } catch (IOException e) {
                    callback.onFailure(call, e);
                }
            }
        } catch (Exception e) {
            // Any other exception is wrapped as an IOException and reported with a null Call.
            callback.onFailure(null, e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    /**
     * 获取广告提供商
     */
    public AdCache getAdProvider() {
        // Returns null until a configure call has succeeded.
        AdCache provider = null;
        if (this.serverConfig != null) {
            provider = this.getProvider(this.serverConfig);
        }
        return provider;
    }

    /**
     * 获取广告提供商缓存，如果没有相应的实例，则创建实例并缓存作为后续调用
     */
    public AdCache getProvider(AdServerConfig config) {
        // Two pairs of server names each share one lookup key. Lookups use these fixed keys, while
        // storing uses the provider's getSource(), so a cached instance is reused when the two
        // agree.
        AdCache adCache = null;
        // Lowercasing makes name matching case-insensitive.
        String serverName = config.getName().toLowerCase();
        if (serverName.equals("gmobi") || serverName.equals("go2reach")) {
            adCache = providers.get("GMobi".toLowerCase());
        } else if (serverName.equals("vmfive") || serverName.equals("applause")) {
            adCache = providers.get("Applause".toLowerCase());
        }

        // An unknown name, or a provider that rejects the config, yields null and caches nothing.
        if (adCache == null) {
            adCache = createProvider(config);
            if (adCache != null) {
                this.providers.put(adCache.getSource().toLowerCase(), adCache);
            }
        }
        return adCache;
    }

    /**
     * 根据广告配置工厂创建不同的广告供应商实例
     */
    private AdCache createProvider(AdServerConfig config) {
        AdCache adCache = null;
        String serverName = config.getName().toLowerCase();
        if (serverName.equals("gmobi") || serverName.equals("go2reach")) {
            adCache = new DirectEventReporter(this.context);
        } else if (serverName.equals("vmfive") || serverName.equals("applause")) {
            adCache = new VmFiveProvider(this.context);
        }

        // A provider whose applyConfig returns false is released before null is returned.
        if (adCache != null && adCache.applyConfig(config) == false) {
            adCache.release();
            adCache = null;
        }

        return adCache;
    }

    /**
     * 获取所有广告供应商
     */
    public Map<String, AdCache> getProviders() {
        return this.providers;
    }

    /**
     * 初始化广告提供商
     */
    public void initProviders() {
        // Calls the static init of both provider classes with the stored context.
        VmFiveProvider.init(this.context);
        DirectEventReporter.init(this.context);
    }

    /**
     * Nulls providers, context and instance, so getInstance then builds a new object.
     */
    public void destroy() {
        // Each provider is released before the map is cleared.
        for (String cacheKey : this.providers.keySet()) {
            this.providers.get(cacheKey).release();
        }
        this.providers.clear();
        this.providers = null;
        this.context = null;
        instance = null;
    }
}
