/*
 * Keeps one shared registry of ad units and decides which of them to load, show and hide for each
 * named slot. loadAll builds the registry from the stored or fetched configuration and initRules
 * maps each slot key to rounds of rotating and appended ad ids. showAd rotates a round's ids by a
 * per-slot counter, shows an already-loaded ad when it can, and otherwise walks a delimiter-joined
 * id list through loadChain, moving to the next id when one fails. The triggerStage, flow and
 * checkCycle methods chain slots together using configuration flags and delays. pendingTarget
 * holds a follow-up action that processPendingTarget runs after the chain ends.
 */
package com.jaltalor.ads;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.StringDecoder;
import com.petterp.floatingx.assist.FxGravity;
import com.jaltalor.game.App;
import com.jaltalor.game.MainActivity;
import com.jaltalor.game.R;
import com.jaltalor.utils.AdLog;
import com.jaltalor.utils.AdUtils;
import com.jaltalor.utils.MainHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Singleton reached through getInstance. Its state (activity, containers, registry, rules,
 * counters) lives on the instance, and the UI work is posted through the main-looper handlers.
 */
public class AdManager {
    /**
     * Created lazily under the class lock. Every caller shares this one instance.
     */
    private static AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                    // The static main-thread handler is built only once, together with the
                    // instance. checkCycle and the flow methods post their delays through it.
                    mainHandler = new MainHandler(Looper.getMainLooper());
                }
            }
        }
        return instance;
    }

    /**
     * Sets only the activity and AdBase's handler. It does not find containers or build the
     * registry, so loadAll still needs rootView from the two-argument init.
     */
    public void init(Activity activity) {
        AdBase.handler = new MainHandler(Looper.getMainLooper());
        this.currentActivity = activity;
    }

    /**
     * Converts one of four dp offsets to pixels with the application context. Index 0 uses
     * rightOffset0 (60 dp by default); any index outside 0..3 gives 0 px.
     */
    public int getRightOffset(int index) {
        switch (index) {
            case 0:
                return AdUtils.dp2px(App.getInstance(), rightOffset0);
            case 1:
                return AdUtils.dp2px(App.getInstance(), rightOffset1);
            case 2:
                return AdUtils.dp2px(App.getInstance(), rightOffset2);
            case 3:
                return AdUtils.dp2px(App.getInstance(), rightOffset3);
            default:
                return AdUtils.dp2px(App.getInstance(), 0.0F);
        }
    }

    public FxGravity getRightGravity() {
        return rightGravity;
    }

    /**
     * Mirrors getRightOffset for the left side. Index 0 maps to leftOffset0, 120 dp by default.
     */
    public int getLeftOffset(int index) {
        switch (index) {
            case 0:
                return AdUtils.dp2px(App.getInstance(), leftOffset0);
            case 1:
                return AdUtils.dp2px(App.getInstance(), leftOffset1);
            case 2:
                return AdUtils.dp2px(App.getInstance(), leftOffset2);
            case 3:
                return AdUtils.dp2px(App.getInstance(), leftOffset3);
            default:
                return AdUtils.dp2px(App.getInstance(), 0.0F);
        }
    }

    public FxGravity getLeftGravity() {
        return leftGravity;
    }

    /**
     * Replaces the activity that loadAll checks and processPendingTarget messages. The containers
     * taken from rootView stay as they are.
     */
    public void setActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public Activity getActivity() {
        return currentActivity;
    }

    private Activity currentActivity;
    private View rootView;
    private FrameLayout zbnContainer;
    private FrameLayout ysdtContainer;
    private FrameLayout templateContainer;
    private FrameLayout extraContainer;
    /**
     * Registry keyed by ad id, not by slot key; AdBase.type holds the slot key. If two configured
     * ids are equal, the later put replaces the earlier unit.
     */
    private Map<String, AdBase> ads = new HashMap<>();
    /**
     * Set once loadAll has built the registry. Together with adSlots.isEqual, it lets a later
     * loadAll skip rebuilding when the slot ids have not changed.
     */
    private boolean loaded = false;
    //规则
    private Map<String, String[][][]> slotRules = new HashMap<>();

    private static MainHandler mainHandler;
    //广告位
    private AdResponse.AdSlots adSlots = new AdResponse.AdSlots();

    /**
     * Finds the four slot containers under rootView and builds everything. It must run before
     * showAd or preloadAd, since both depend on the rules and registry that loadAll fills.
     */
    public void init(Activity activity, View rootView) {
        AdBase.handler = new MainHandler(Looper.getMainLooper());
        this.currentActivity = activity;
        this.rootView = rootView;
        this.zbnContainer = rootView.findViewById(R.id.zbn_container);
        this.templateContainer = rootView.findViewById(R.id.template_container);
        this.ysdtContainer = rootView.findViewById(R.id.ysdt_container);
        this.extraContainer = rootView.findViewById(R.id.extra_container);
        loadAll();
    }

    /**
     * Without an activity nothing is built, and slotRules and ads keep their previous contents.
     */
    public void loadAll() {
        if (currentActivity == null) {
            AdLog.e(StringDecoder.decode(new byte[]{}, ""));
            return;
        }

        //读取广告配置---start
        String savedConfig = AdUtils.getAdConfig();
        // The configuration already held by ConfigManager is the fallback. A saved JSON copy that
        // parses and is marked valid takes its place.
        AdResponse response = ConfigManager.config;
        if (!TextUtils.isEmpty(savedConfig)) {
            AdResponse saved = AdUtils.fromJson(savedConfig, AdResponse.class);
            if (saved != null && saved.valid) {
                AdLog.e(StringDecoder.decode(new byte[]{}, ""));
                response = saved;
            }
        }
        //读取广告配置---end

        if (response != null && response.valid) {
            // Rebuilds only on the first load or when the slot ids differ. Otherwise it returns
            // early, so the existing ad units and their loaded state survive repeated calls.
            if (!loaded || !adSlots.isEqual(response.adlist)) {
                // When neither config is valid, this assignment is skipped and the registry is
                // built from the current adSlots, which are the defaults before any valid config.
                adSlots = response.adlist.check();
            } else {
                AdLog.e(StringDecoder.decode(new byte[]{}, ""));
                return;
            }
        }
        AdLog.e(StringDecoder.decode(new byte[]{}, ""));
        // Rules are rebuilt before the registry is cleared and refilled, so every id named in a
        // rule has a matching unit from the puts below.
        initRules();
        ads.clear();

        // Every unit receives the same value of 5 * 60 * 1000 = 300000 ms. The two JHDJG units use
        // ids from Constants rather than from adSlots.
        AdBase ad = new TemplateAdSlot(ConfigKeys.SLOT_JHDJG, Constants.jhdjg_1s_s0, 5 * 60 * 1000L, templateContainer);
        ads.put(Constants.jhdjg_1s_s0, ad);
        ad = new TemplateAdSlot(ConfigKeys.SLOT_JHDJG, Constants.jhdjg_1s_s1, 5 * 60 * 1000L, templateContainer);
        ads.put(Constants.jhdjg_1s_s1, ad);
        ad = new RewardVideoAdLoader(ConfigKeys.SLOT_JL, adSlots.jl1, 5 * 60 * 1000L);
        ads.put(adSlots.jl1, ad);
        ad = new RewardVideoAdLoader(ConfigKeys.SLOT_JL, adSlots.jl2, 5 * 60 * 1000L);
        ads.put(adSlots.jl2, ad);
        ad = new AdIds(ConfigKeys.SLOT_ZBN, adSlots.zbn1, 5 * 60 * 1000L, zbnContainer);
        ads.put(adSlots.zbn1, ad);
        ad = new AdIds(ConfigKeys.SLOT_ZBN, adSlots.zbn2, 5 * 60 * 1000L, zbnContainer);
        ads.put(adSlots.zbn2, ad);
        // Seeds the ZBN counter with the current millis modulo 100, a value from 0 to 99. rotate
        // then starts each session at a different ad in the rotation.
        ConfigManager.setCounter(ConfigKeys.SLOT_ZBN + ConfigKeys.COUNTER_SUFFIX, (int) (System.currentTimeMillis() % 100));
        // rootView must be non-null here, which only the two-argument init guarantees. The loading
        // layout is shared by all three YSDT units.
        FrameLayout loadingView = rootView.findViewById(R.id.loading_layout);
        ad = new TemplateAd(ConfigKeys.SLOT_YSDT, adSlots.ysdt1, 5 * 60 * 1000L, ysdtContainer, loadingView);
        ads.put(adSlots.ysdt1, ad);
        ad = new TemplateAd(ConfigKeys.SLOT_YSDT, adSlots.ysdt2, 5 * 60 * 1000L, ysdtContainer, loadingView);
        ads.put(adSlots.ysdt2, ad);
        ad = new TemplateAd(ConfigKeys.SLOT_YSDT, adSlots.ysdt3, 5 * 60 * 1000L, ysdtContainer, loadingView);
        ads.put(adSlots.ysdt3, ad);
        ConfigManager.setCounter(ConfigKeys.SLOT_YSDT + ConfigKeys.COUNTER_SUFFIX, (int) (System.currentTimeMillis() % 100));
        ad = new RewardAd(ConfigKeys.SLOT_QP, adSlots.qp1, 5 * 60 * 1000L, true);
        ads.put(adSlots.qp1, ad);
        ad = new RewardAd(ConfigKeys.SLOT_QP, adSlots.qp2, 5 * 60 * 1000L, true);
        ads.put(adSlots.qp2, ad);
        ConfigManager.setCounter(ConfigKeys.SLOT_QP + ConfigKeys.COUNTER_SUFFIX, (int) (System.currentTimeMillis() % 100));
        ad = new RewardAd(ConfigKeys.SLOT_BP, adSlots.bp1, 5 * 60 * 1000L, false);
        ads.put(adSlots.bp1, ad);
        ad = new RewardAd(ConfigKeys.SLOT_BP, adSlots.bp2, 5 * 60 * 1000L, false);
        ads.put(adSlots.bp2, ad);
        ad = new RewardAd(ConfigKeys.SLOT_BP, adSlots.bp3, 5 * 60 * 1000L, false);
        ads.put(adSlots.bp3, ad);
        ad = new RewardAd(ConfigKeys.SLOT_BP, adSlots.bp4, 5 * 60 * 1000L, false);
        ads.put(adSlots.bp4, ad);
        ConfigManager.setCounter(ConfigKeys.SLOT_BP + ConfigKeys.COUNTER_SUFFIX, (int) (System.currentTimeMillis() % 100));
        // Set only after every unit is registered, so an early return above leaves the previous
        // loaded state in place.
        loaded = true;
    }

    /**
     * Fills slotRules: for each slot key, an array of rounds indexed by the loop argument of
     * showAd and preloadAd. Each round is {rotation ids, extra ids}, the rotation ids rotated by
     * the slot counter and the extra ids appended after them.
     */
    private void initRules() {
        AdLog.e(StringDecoder.decode(new byte[]{}, "") + adSlots.toString());
        // 格式：每个轮次 { {轮询的广告ID列表}, {追加的广告ID列表} }
        String[][] templateRule0 = {
                {},
                {}
        };
        String[][] templateRule1 = {
                {Constants.jhdjg_1s_s0, Constants.jhdjg_1s_s1},
                {}
        };
        // Round 0 of JHDJG has no ids, so showAd(JHDJG, 0, cb) fails on an empty rotation.
        // showAd(slotId) always asks for round 1.
        String[][][] template = {
                templateRule0,
                templateRule1
        };
        String[][] rewardRule0 = {
                {adSlots.jl1, adSlots.jl2},
                {}
        };
        String[][] rewardRule1 = {
                {adSlots.jl1, adSlots.jl2},
                {adSlots.qp1, adSlots.qp2}
        };
        String[][][] reward = {
                rewardRule0, rewardRule1
        };
        String[][] qpRule0 = {
                {adSlots.qp1, adSlots.qp2},
                {}
        };
        String[][] qpRule1 = {
                {adSlots.qp1, adSlots.qp2},
                {adSlots.jl1, adSlots.jl2}
        };
        String[][][] qp = {
                qpRule0, qpRule1
        };
        String[][] zbnRule0 = {
                {},
                {}
        };
        String[][] zbnRule1 = {
                {adSlots.zbn1, adSlots.zbn2},
                {}
        };
        String[][][] zbn = {
                zbnRule0, zbnRule1
        };
        String[][] ysdtRule0 = {
                {adSlots.ysdt1, adSlots.ysdt2, adSlots.ysdt3},
                {}
        };
        String[][] ysdtRule1 = {
                {adSlots.ysdt1, adSlots.ysdt2, adSlots.ysdt3},
                {}
        };
        String[][][] ysdt = {
                ysdtRule0, ysdtRule1
        };
        String[][] densityRule0 = {
                {adSlots.bp1, adSlots.bp2, adSlots.bp3, adSlots.bp4},
                {}
        };
        String[][] densityRule1 = {
                {adSlots.bp1, adSlots.bp2, adSlots.bp3, adSlots.bp4},
                {adSlots.ysdt1, adSlots.ysdt2, adSlots.ysdt3}
        };
        String[][][] density = {
                densityRule0, densityRule1
        };
        // Clears before the six puts. Slots not put here, such as the ATTACHED keys, are never in
        // slotRules, so showAd for them only logs and returns false.
        slotRules.clear();
        slotRules.put(ConfigKeys.SLOT_JHDJG, template);
        slotRules.put(ConfigKeys.SLOT_ZBN, zbn);
        slotRules.put(ConfigKeys.SLOT_YSDT, ysdt);
        slotRules.put(ConfigKeys.SLOT_JL, reward);
        slotRules.put(ConfigKeys.SLOT_BP, density);
        slotRules.put(ConfigKeys.SLOT_QP, qp);
    }

    /**
     * Hides every registered unit that reports it is showing, whatever its slot.
     * startInterstitialFlow calls it before its delayed stages.
     */
    public void releaseAll() {
        AdLog.e(StringDecoder.decode(new byte[]{}, ""));
        for (String key : ads.keySet()) {
            AdBase ad = ads.get(key);
            if (ad != null && ad.isShowing()) {
                AdLog.e(StringDecoder.decode(new byte[]{}, "") + ad.type);
                ad.hide();
            }
        }
    }

    /**
     * Matches on the unit's type (its slot key), so one call hides every showing ad of that slot.
     * An empty slot key returns without touching anything.
     */
    public void hideAd(String slotId) {
        AdLog.d(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), slotId));
        if (TextUtils.isEmpty(slotId)) {
            return;
        }
        for (String key : ads.keySet()) {
            AdBase ad = ads.get(key);
            if (ad != null && ad.type != null && ad.type.equals(slotId)) {
                AdLog.d(StringDecoder.decode(new byte[]{}, "") + key + StringDecoder.decode(new byte[]{}, "") + ad.type);
                if (ad.isShowing()) {
                    ad.hide();
                }
            }
        }
    }

    /**
     * Compares type with the slot key plus the loop number appended as text. For slot "X" and loop
     * 1 it only matches a type equal to "X1".
     */
    public void hideAd(String slotId, int loop) {
        AdLog.d(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), slotId, loop));
        if (TextUtils.isEmpty(slotId)) {
            return;
        }
        for (String key : ads.keySet()) {
            AdBase ad = ads.get(key);
            if (ad != null && ad.type.equals(slotId + loop) && ad.isShowing()) {
                ad.hide();
            }
        }
    }

    /**
     * 显示广告
     */
    public boolean showAd(String slotId) {
        // Shortcut for round 1 with no callback, the round the stage and flow methods use.
        AdLog.d(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), slotId));
        return showAd(slotId, 1, null);
    }

    // 挂起的目标，广告流程结束后处理
    private String pendingTarget;

    /**
     * 显示广告
     *
     * @param slotId 广告位名称
     * @param loop   轮次
     */
    public boolean showAd(String slotId, int loop,AdCallback cb) {
        // The counter is read before the rules are checked. It only advances once a non-empty
        // rotation is found further down.
        AdLog.d(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), slotId, loop));
        //获取当前计数器
        int currentCount = ConfigManager.getCounter(slotId + ConfigKeys.COUNTER_SUFFIX);
        // 检查是否已配置该广告位
        if (slotRules.containsKey(slotId)) {
            //获取规则
            String[][][] ruleSet = slotRules.get(slotId);
            // Covers a slot key that is in the map but has no rounds.
            if (ruleSet == null || ruleSet.length == 0) {
                AdLog.e(StringDecoder.decode(new byte[]{}, "") + slotId);
                return false;
            }
            // loop indexes the round array directly. With two rounds per slot, only loop 0 and
            // loop 1 are accepted.
            if (loop >= ruleSet.length) {
                AdLog.d(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), ruleSet.length, loop));
                return false;
            }
            //获取数组
            String[] rotationIds = ruleSet[loop][0];
            // A round with only one element gets no extras, so the later append and hide steps are
            // skipped.
            String[] extraIds = ruleSet[loop].length > 1 ? ruleSet[loop][1] : new String[0];
            //计算轮询
            List<String> currentSlots = new ArrayList<>();
            // With counter 4 and rotation {a, b, c}, rotate shifts by 4 % 3 = 1 and yields {b, c,
            // a}. The ad tried first therefore changes with each call.
            Collections.addAll(currentSlots, rotate(rotationIds, currentCount));
            // An empty rotation stops here, before the counter is incremented, so the counter does
            // not move on failed lookups.
            if (currentSlots.isEmpty()) {
                AdLog.e(StringDecoder.decode(new byte[]{}, "") + slotId);
                return false;
            }
            AdLog.d(StringDecoder.decode(new byte[]{}, "") + currentSlots.size());
            // Extra ids go after the rotated ids, so they are only reached once the rotation ids
            // have failed. Any extra unit that is showing is hidden first, so it can be shown
            // again by this chain.
            if (extraIds.length > 0) {
                // 从第二个广告组获取的广告
                Collections.addAll(currentSlots, extraIds);
                AdLog.d(StringDecoder.decode(new byte[]{}, "") + currentSlots.size());
                //全部释放
                for (String id : extraIds) {
                    if (ads.containsKey(id)) {
                        AdBase ad = ads.get(id);
                        if (ad != null && ad.isShowing()) {
                            ad.hide();
                        }
                    }
                }
            }
            //增量
            ConfigManager.incrementCounter(slotId + ConfigKeys.COUNTER_SUFFIX);
            //加载
            AdLog.d(StringDecoder.decode(new byte[]{}, "") + slotId);
            // true means each failure in loadChain moves on to the next id. The four slots below
            // set it to false after trying an already-loaded ad.
            boolean async = true;
            // For these four slots, the first unit in rotated order that is loaded and not showing
            // is shown at once. The rest are preloaded in the background.
            if (ConfigKeys.SLOT_YSDT.equals(slotId) || ConfigKeys.SLOT_QP.equals(slotId) || ConfigKeys.SLOT_BP.equals(slotId)
                    || ConfigKeys.SLOT_JL.equals(slotId)) {
                //查找已加载且未展示的广告
                String loadedId = "";
                // Stops at the first match, so the rotation order decides which ready ad wins.
                for (String id : currentSlots) {
                    if (ads.containsKey(id)) {
                        AdBase ad = ads.get(id);
                        if (ad != null && ad.isLoaded() && !ad.isShowing()) {
                            AdLog.d(StringDecoder.decode(new byte[]{}, "") + ad.adId);
                            loadedId = ad.adId;
                            break;
                        }
                    }
                }
                //加载其余广告
                List<String> otherSlots = new ArrayList<>(currentSlots);
                // Leaves out the ad about to be shown, or the first id when none is ready, so the
                // background load never loads the unit the foreground chain will show. The load
                // chain also stops at the first id that is already loaded.
                if (TextUtils.isEmpty(loadedId)) {
                    //移除第一个
                    otherSlots.remove(currentSlots.get(0));
                } else {
                    //移除已加载的
                    otherSlots.remove(loadedId);
                }
                // This is the two-argument overload, which only loads, reached through the
                // join/split round trip on the same decoded delimiter.
                loadChain(0, join(StringDecoder.decode(new byte[]{}, ""), otherSlots));
                //展示广告
                if (ads.containsKey(loadedId)) {
                    // Shows the ready unit with the caller's own callback, not the chain callback.
                    // Failure fallback and event logging in loadChain are not applied in this
                    // case.
                    AdBase ad = ads.get(loadedId);
                    if (ad != null && ad.isLoaded()) {
                        AdLog.d(StringDecoder.decode(new byte[]{}, "") + loadedId);
                        ad.show(cb);
                        return true;
                    }
                }
                // No ready unit was found. The show chain below then runs in non-async mode: one
                // failure checks every id for a loaded unit and, if none is found, runs the
                // pending target.
                async = false;
            }
            // Starts at index 0 of the full rotated-plus-extra list.
            return loadChain(0, join(StringDecoder.decode(new byte[]{}, ""), currentSlots), cb, async);
        } else {
            AdLog.e(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), slotId));
        }
        return false;
    }

    /**
     * Returns "" for a null or empty list, which the loadChain overloads treat as nothing to do.
     * An empty delimiter is replaced by the decoded default.
     */
    private String join(String delimiter, List<String> elements) {
        if (elements == null || elements.isEmpty()) return "";

        if (TextUtils.isEmpty(delimiter)) {
            delimiter = StringDecoder.decode(new byte[]{}, "");
        }
        StringBuilder sb = new StringBuilder();
        int size = elements.size();
        for (int i = 0; i < size; i++) {
            sb.append(elements.get(i));
            if (i < size - 1) {
                sb.append(delimiter);
            }
        }
        return sb.toString();
    }

    /**
     * 检查激励
     *
     * @return 是否有已加载的广告
     */
    public boolean checkRewardReady() {
        // Reports whether any JL unit in round 0 is loaded and starts a load for each unit that is
        // not, so one call both checks and prepares.
        boolean ok = false;
        if (slotRules.containsKey(ConfigKeys.SLOT_JL)) {
            //获取规则
            String[][][] ruleSet = slotRules.get(ConfigKeys.SLOT_JL);
            if (ruleSet != null) {
                // Reads round 0 with no length check. It relies on initRules always giving JL at
                // least one round.
                String[] rotationIds = ruleSet[0][0];
                for (String id : rotationIds) {
                    if (ads.containsKey(id)) {
                        AdBase ad = ads.get(id);
                        if (ad != null) {
                            if (ad.isLoaded()) {
                                ok = true;
                            } else {
                                ad.load();
                            }
                        }
                    }
                }
            }
        }
        return ok;
    }

    /**
     * 显示激励视频广告
     */
    public void showRewardAd() {
        AdLog.d(StringDecoder.decode(new byte[]{}, ""));
        showAd(ConfigKeys.SLOT_JL);
    }

    /**
     * 预加载广告
     */
    public boolean preloadAd(String slotId, int loop) {
        // Loads the round's rotation ids without rotating them or touching the counter, so
        // preloading never changes which ad showAd tries first.
        AdLog.d(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), slotId, loop));
        //获取当前计数器
        int currentCount = ConfigManager.getCounter(slotId + ConfigKeys.COUNTER_SUFFIX);
        // 检查是否已配置该广告位
        if (slotRules.containsKey(slotId)) {
            //获取规则
            String[][][] ruleSet = slotRules.get(slotId);
            if (ruleSet == null || ruleSet.length == 0) {
                AdLog.e(StringDecoder.decode(new byte[]{}, ""));
                return false;
            }
            if (loop >= ruleSet.length) {
                AdLog.d(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), ruleSet.length, loop));
                return false;
            }
            //获取数据
            String[][] rule = ruleSet[loop];
            // A round with no elements cannot supply rule[0], so it fails here.
            if (rule.length == 0) {
                AdLog.e(StringDecoder.decode(new byte[]{}, ""));
                return false;

            }
            //加载
            for (String id : rule[0]) {
                // Ids without a registered unit, and units already loaded, are skipped.
                if (ads.containsKey(id)) {
                    AdBase ad = ads.get(id);
                    if (ad != null && !ad.isLoaded()) {
                        ad.load();
                    }
                }
            }
        } else {
            AdLog.e(String.format(Locale.getDefault(), StringDecoder.decode(new byte[]{}, ""), slotId));
            return false;
        }
        // true means the slot and round exist, not that any load was started.
        return true;
    }

    // 链式展示广告位（按顺序尝试）
    private boolean loadChain(int currentLoop, String slotList, AdCallback cb, boolean async) {
        // Shows the unit at index currentLoop of the split list through a wrapping callback. On
        // error, onError either moves on by recursion or falls back, as async decides.
        AdLog.d(StringDecoder.decode(new byte[]{}, "") + currentLoop + StringDecoder.decode(new byte[]{}, "") + slotList);
        if (slotList == null || slotList.isEmpty()) {
            AdLog.e(StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        //分割数据
        List<String> slotArray = Arrays.asList(slotList.split(StringDecoder.decode(new byte[]{}, "")));
        // 按顺序加载当前广告
        if (currentLoop < slotArray.size()) {
            // The split list has fixed size. Indexes past its end return false below without
            // running any callback or the pending target.
            String slot = slotArray.get(currentLoop);
            if (slot == null) {
                AdLog.e(StringDecoder.decode(new byte[]{}, ""));
                return false;
            }
            // An id with no registered unit ends the chain with false. Later ids in the list are
            // not tried.
            AdBase ad = ads.get(slot);
            if (ad == null) {
                AdLog.e(StringDecoder.decode(new byte[]{}, ""));
                return false;
            }
            // Captures ad, currentLoop, slotList, cb and async, so each step of the chain has its
            // own callback tied to one position.
            AdCallback chainCallback = new AdCallback() {

                @Override
                public void onLoaded() {
                    AdLog.d(StringDecoder.decode(new byte[]{}, "") + ad.type + StringDecoder.decode(new byte[]{}, "") + ad.adId);
                    if (cb != null) {
                        cb.onLoaded();
                    }
                }

                @Override
                public void onError(int code, String message) {
                    AdLog.e(StringDecoder.decode(new byte[]{}, "") + ad.type + StringDecoder.decode(new byte[]{}, "") + ad.adId
                            + StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + message);
                    // Async: a failure moves on to the next id after 100 ms. When the last id also
                    // fails, the slot's failure time is recorded, a failure event is logged with
                    // code 2, the pending target is posted to the main thread and the caller's
                    // onError runs.
                    if (async) {
                        if (currentLoop + 1 < slotArray.size()) {
                            // 加载下一个广告
                            AdBase.handler.runDelayed(() -> {
                                loadChainNext(currentLoop, slotList, cb, async);
                            }, 100);
                        } else {
                            //失败回调
                            AdBase.failTimes.put(ad.type, System.currentTimeMillis());
                            // The failure message is built from the code and the message joined by
                            // the decoded separator.
                            ConfigManager.logEventWithData(ad.type, 2, code + StringDecoder.decode(new byte[]{}, "") + message);
                            if (cb != null) {
                                // Both the pending-target post and the caller's onError run only
                                // when the caller passed a callback. Without one, a final failure
                                // only records and logs.
                                AdBase.handler.runOnMain(() -> {
                                    notifyFailed();
                                });
                                cb.onError(code, message);
                            }
                        }
                    } else {
                        //尝试每个一个广告，找优先级高的展示
                        for (String id : slotArray) {
                            //已加载的广告
                            if (ads.containsKey(id)) {
                                // Non-async fallback: looks through every id in list order, not
                                // just the later ones, and shows the first loaded unit with the
                                // caller's callback.
                                AdBase showAd = ads.get(id);
                                if (showAd != null && showAd.isLoaded()) {
                                    //触发展示
                                    showAd.show(cb);
                                    return;
                                }
                            }
                        }
                        //没有广告展示
                        AdBase.handler.runOnMain(() -> {
                            // No unit was loaded, so the flow moves straight on to the pending
                            // target. The caller's callback receives no error in this case.
                            notifyFinished();
                        });
                    }
                }

                private void loadChainNext(int currentLoop, String slotList, AdCallback cb, boolean async) {
                    AdManager.this.loadChain(currentLoop + 1, slotList, cb, async);
                }

                private void notifyFailed() {
                    processPendingTarget();
                }

                private void notifyFinished() {
                    processPendingTarget();
                }

                @Override
                public void onShow() {
                    AdLog.d(StringDecoder.decode(new byte[]{}, "") + ad.type + StringDecoder.decode(new byte[]{}, "") + ad.adId
                            + StringDecoder.decode(new byte[]{}, "") + ad.adInfo);
                    // Shows of JHDJG do not update the floating visibility. Every other slot
                    // reports the shown ad's info to ConfigManager.
                    if (!ConfigKeys.SLOT_JHDJG.equals(ad.type)) {
                        ConfigManager.updateFloatingVisibility(ad.type, 1, "", ad.adInfo);
                    }
                    //回调展示成功
                    if (cb != null) {
                        cb.onShow();
                    }
                }

                @Override
                public void onClick() {
                    // Logs the click under the slot type with code 4, then forwards it. Close
                    // events use code 3 the same way.
                    AdLog.d(StringDecoder.decode(new byte[]{}, "") + ad.type + StringDecoder.decode(new byte[]{}, "") + ad.adId);
                    //事件点击
                    ConfigManager.logEvent(ad.type, 4);
                    if (cb != null) {
                        cb.onClick();
                    }
                }

                @Override
                public void onClose() {
                    AdLog.d(StringDecoder.decode(new byte[]{}, "") + ad.type + StringDecoder.decode(new byte[]{}, "") + ad.adId);
                    //事件关闭
                    ConfigManager.logEvent(ad.type, 3);
                    //回调广告关闭
                    if (cb != null) {
                        cb.onClose();
                    }
                }
            };
            // One show call starts this step. Later steps start only from onError.
            ad.show(chainCallback);
            return true;
        } else {
            //回调失败
            return false;
        }
    }

    // 链式加载广告位（异步加载）
    private boolean loadChain(int currentLoop, String slotList) {
        // Load-only chain for showAd's background preload. Loads run one at a time, and each
        // failure starts the next id.
        AdLog.d(StringDecoder.decode(new byte[]{}, "") + currentLoop + StringDecoder.decode(new byte[]{}, "") + slotList);
        if (slotList == null || slotList.isEmpty()) {
            AdLog.d(StringDecoder.decode(new byte[]{}, ""));
            return false;
        }
        //分割数据
        List<String> slotArray = Arrays.asList(slotList.split(StringDecoder.decode(new byte[]{}, "")));
        // 按顺序加载当前广告
        if (currentLoop < slotArray.size()) {
            String slot = slotArray.get(currentLoop);
            if (slot == null) {
                AdLog.e(StringDecoder.decode(new byte[]{}, ""));
                return false;
            }
            AdBase ad = ads.get(slot);
            if (ad == null) {
                AdLog.e(StringDecoder.decode(new byte[]{}, ""));
                return false;
            }
            // An id that is already loaded ends the chain with false. Later ids are not loaded by
            // this call.
            if (ad.isLoaded()) {
                AdLog.e(StringDecoder.decode(new byte[]{}, ""));
                return false;
            }
            // Only onError does anything here. The load is silent apart from the failure log and
            // the failure time recorded after the last id.
            AdCallback cb = new AdCallback() {

                @Override
                public void onLoaded() {

                }

                @Override
                public void onError(int code, String message) {
                    AdLog.e(StringDecoder.decode(new byte[]{}, "") + ad.type + StringDecoder.decode(new byte[]{}, "") + ad.adId
                            + StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + message);
                    // Next id after 100 ms. After the last id fails, only the failure time for the
                    // slot type is recorded and no event is logged.
                    if (currentLoop + 1 < slotArray.size()) {
                        // 加载下一个广告
                        AdBase.handler.runDelayed(() -> {
                            loadNext(currentLoop, slotList);
                        }, 100);
                    } else {
                        //失败回调
                        AdBase.failTimes.put(ad.type, System.currentTimeMillis());
                    }
                }

                private void loadNext(int currentLoop, String slotList) {
                    AdManager.this.loadChain(currentLoop + 1, slotList);
                }

                @Override
                public void onShow() {

                }

                @Override
                public void onClick() {

                }

                @Override
                public void onClose() {

                }
            };
            // The unit's own load entry point, given false and this chain callback.
            ad.loadInternal(false, cb);
            return true;
        } else {
            //回调失败
            return false;
        }
    }

    /**
     * 轮询
     *
     * @param arr 原数组
     * @param k   轮询次数
     */
    private String[] rotate(String[] arr, int k) {
        // Result i is arr[(i + k) % n], so for n = 4 and k = 6 each element shifts left by 2. A
        // negative k returns the input array unchanged.
        AdLog.d(StringDecoder.decode(new byte[]{}, "") + k);
        AdLog.d(StringDecoder.decode(new byte[]{}, "") + String.join(StringDecoder.decode(new byte[]{}, ""), arr));
        // 边界条件
        if (k < 0 || arr == null || arr.length == 0) {
            // A null or empty array is returned as it is. showAd then finds an empty list and
            // fails.
            return arr;
        }
        int n = arr.length;
        // 创建与原数组大小相同的结果数组
        String[] result = new String[n];
        // 计算每个元素在新数组中的位置
        for (int i = 0; i < n; i++) {
            // k is not reduced modulo n first. The sum i + k is only taken modulo n here.
            int newIndex = (i + k) % n;  // 使用模运算实现循环移位
            result[i] = arr[newIndex];      // 取原数组对应位置的元素
        }
        AdLog.d(StringDecoder.decode(new byte[]{}, "") + String.join(StringDecoder.decode(new byte[]{}, ""), result));
        return result;
    }

    /**
     * 设置挂起的目标
     *
     * @param target 目标
     */
    public void setPendingTarget(String target) {
        // Overwrites any target not yet handled. It only runs when processPendingTarget is called
        // from checkCycle or at the end of a show chain.
        this.pendingTarget = target;
        AdLog.d(StringDecoder.decode(new byte[]{}, "") + target);
    }

    /**
     * Counts triggerStage5 calls that showed BP. checkCycle resets it to 0 once the count reaches
     * a multiple of cycleSize.
     */
    private int pendingCount;
    private String tag = StringDecoder.decode(new byte[]{}, "");
    /**
     * Overwritten by checkCycle with c14 + 1 before each use.
     */
    private int cycleSize = 3;

    //第一拍
    public void triggerStage1() {
        //获取配置项，判断是否展示
        int isShow = ConfigManager.config.data.c09;
        // With a valid config and c09 equal to 0 the stage returns early. In every case the JHDJG
        // slot is only hidden and shown again when c09 is non-zero.
        if (ConfigManager.isConfigValid() && isShow == 0) {
            AdLog.i(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (isShow != 0) {
            hideAd(ConfigKeys.SLOT_JHDJG);
            showAd(ConfigKeys.SLOT_JHDJG);
        }
    }

    //第二拍
    public void triggerStage2() {
        // Uses the c02 flag. Any ATTACHED and ZBN ads on screen are hidden before ZBN is shown
        // again in round 1.
        int ratio = ConfigManager.config.data.c02;
        if (ConfigManager.isConfigValid() && ratio == 0) {
            AdLog.i(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (ratio != 0) {
            hideAd(ConfigKeys.SLOT_ATTACHED);
            hideAd(ConfigKeys.SLOT_ATTACHED_SECOND);
            hideAd(ConfigKeys.SLOT_ZBN);
            showAd(ConfigKeys.SLOT_ZBN);
        }
    }

    //第三拍
    public void triggerStage3() {
        // Hides the same three slots as stage 2 and then runs stage 2, which hides them again
        // before showing ZBN. The stage therefore also depends on c02 being non-zero.
        int ratio = ConfigManager.config.data.c02;
        if (ConfigManager.isConfigValid() && ratio == 0) {
            AdLog.i(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (ratio != 0) {
            hideAd(ConfigKeys.SLOT_ATTACHED);
            hideAd(ConfigKeys.SLOT_ZBN);
            hideAd(ConfigKeys.SLOT_ATTACHED_SECOND);
            //是否展示第二拍
            if (ConfigManager.config.data.c02 != 0) {
                // Goes through getInstance, which here is this same object.
                getInstance().triggerStage2();
            }
        }
    }

    //第三拍辅助
    public void hideAllStages() {
        // Hides the same three slots as triggerStage3 without showing anything again.
        hideAd(ConfigKeys.SLOT_ATTACHED);
        hideAd(ConfigKeys.SLOT_ZBN);
        hideAd(ConfigKeys.SLOT_ATTACHED_SECOND);
    }

    //第四拍
    public void triggerStage4() {
        //获取配置项，判断是否展示
        int isShow = ConfigManager.config.data.c04;
        // Gated on c04. The YSDT slot is hidden before being shown again, so a showing unit is
        // released first.
        if (ConfigManager.isConfigValid() && isShow == 0) {
            AdLog.i(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (isShow != 0) {
            AdLog.i(StringDecoder.decode(new byte[]{}, ""));
            hideAd(ConfigKeys.SLOT_YSDT);
            showAd(ConfigKeys.SLOT_YSDT);
        }
    }

    //第五拍
    public void triggerStage5() {
        //获取配置项，判断是否展示
        int isShow = ConfigManager.config.data.c03;
        // Gated on c03. YSDT is hidden before BP is shown, and each pass counts toward the cycle
        // in checkCycle.
        if (ConfigManager.isConfigValid() && isShow == 0) {
            AdLog.i(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        if (isShow != 0) {
            AdLog.i(StringDecoder.decode(new byte[]{}, ""));
            hideAd(ConfigKeys.SLOT_YSDT);
            //开始第五拍
            showAd(ConfigKeys.SLOT_BP);
            pendingCount++;
        }
    }

    //第六拍
    public void checkCycle() {
        //判断是否检查第六拍
        AdLog.e(StringDecoder.decode(new byte[]{}, ""));
        // With c14 = 2, cycleSize is 3. BP then shows every third counted stage-5 pass, at
        // pendingCount 3, 6 and so on, since the count resets to 0 each time.
        cycleSize = ConfigManager.config.data.c14 + 1;
        int ratio = ConfigManager.config.data.c14;
        //还未到轮次
        if (ratio * pendingCount <= 0 || pendingCount % cycleSize != 0) {
            // A c14 of 0, a zero count or a count off the cycle all fall here. The pending target
            // runs at once instead of showing BP.
            AdLog.e(StringDecoder.decode(new byte[]{}, "") + pendingTarget);
            processPendingTarget();
            return;
        }
        //当前是轮次
        AdLog.e(StringDecoder.decode(new byte[]{}, ""));
        // Resets before the delayed show, so a second call during the 500 ms delay starts again
        // from zero.
        pendingCount = 0;
        //展示密度广告
        mainHandler.runDelayed(this::showDensityAd, 500);
    }

    /**
     * Shows round 1 of BP, posted by checkCycle with a 500 ms delay.
     */
    private void showDensityAd() {
        showAd(ConfigKeys.SLOT_BP);
    }

    /**
     * 处理挂起的目标操作
     */
    public void processPendingTarget() {
        // The checks run in a fixed order: BP, QP, ZBN, YSDT, then the game target. A target
        // containing several keys runs only the first that matches.
        AdLog.e(StringDecoder.decode(new byte[]{}, "") + pendingTarget);
        if (!TextUtils.isEmpty(pendingTarget)) {
            // The ZBN and YSDT targets go through their stages, so the config flags for those
            // stages still apply. BP and QP call showAd directly.
            if (pendingTarget.contains(ConfigKeys.SLOT_BP)) {
                showAd(ConfigKeys.SLOT_BP);
            } else if (pendingTarget.contains(ConfigKeys.SLOT_QP)) {
                showAd(ConfigKeys.SLOT_QP);
            } else if (pendingTarget.contains(ConfigKeys.SLOT_ZBN)) {
                triggerStage2();
            } else if (pendingTarget.contains(ConfigKeys.SLOT_YSDT)) {
                triggerStage4();
            } else if (pendingTarget.contains(ConfigKeys.TARGET_GAME)) {
                if (currentActivity instanceof MainActivity) {
                    ((MainActivity) currentActivity).sendMsg(StringDecoder.decode(new byte[]{}, ""));
                }
            }
            // Cleared after any non-empty target, whether or not a branch matched, so each target
            // runs at most once.
            pendingTarget = "";
        }
    }

    //激励广告
    public boolean tryRewardVideo() {
        //获取统计
        ConfigManager.incrementCounter(StringDecoder.decode(new byte[]{}, ""));
        // The count is incremented before it is read, so the first call sees at least 1.
        int activeStatsCount = ConfigManager.getCounter(StringDecoder.decode(new byte[]{}, ""));
        // With c11 equal to 0 nothing is shown and false is returned. The activity is passed to
        // App.updateActivity on every path.
        if (ConfigManager.config.data.c11 != 0) {
            // Any int modulo 1 is 0, so whenever c11 is non-zero this branch runs.
            if (activeStatsCount % 1 == 0) {
                //激励视频
                if (ConfigManager.config.data.c13 == 1) {
                    showAd(ConfigKeys.SLOT_JL);
                } else {
                    showAd(ConfigKeys.SLOT_QP);
                }
                // c13 equal to 1 picks JL, and any other value picks QP.
                App.getInstance().updateActivity(currentActivity);
                return true;
            } else {
                App.getInstance().updateActivity(currentActivity);
                return false;
            }
        } else {
            App.getInstance().updateActivity(currentActivity);
            return false;
        }
    }

    /**
     * With c05 equal to 1, stage 5 shows BP now. Stages 3 and 1 always follow 5000 ms later, and
     * the method always returns true.
     */
    public boolean startRewardFlow() {
        AdLog.i(StringDecoder.decode(new byte[]{}, ""));
        //广告开关
        if (ConfigManager.config.data.c05 == 1) {
            //第五拍
            triggerStage5();
        }

        // The delay gives the stage-5 ad time to run before ZBN and JHDJG are shown again.
        mainHandler.runDelayed(this::finishRewardFlow, 5 * 1000);
        return true;
    }

    /**
     * Stage 3 runs before stage 1, so ZBN is handled before JHDJG.
     */
    private void finishRewardFlow() {
        //第三拍
        triggerStage3();
        triggerStage1();
    }

    public boolean startInterstitialFlow() {
        AdLog.i(StringDecoder.decode(new byte[]{}, ""));
        // Clears everything on screen, then runs stages 5, 3 and 1 after 1000 ms on the main
        // handler.
        releaseAll();
        mainHandler.runDelayed(this::finishInterstitialFlow, 1000);
        return true;
    }

    private void finishInterstitialFlow() {
        //广告开关
        if (ConfigManager.config.data.c05 == 1) {
            //第五拍
            triggerStage5();
        }
        //第三拍
        triggerStage3();
        triggerStage1();
    }

    /**
     * checkAndTrigger uses this plus one as its divisor, which is 3 by default.
     */
    private int retryLimit = 2;
    private int spareCount = 0;
    private int panelWidth = 170;
    private FxGravity rightGravity = FxGravity.RIGHT_OR_TOP;
    /**
     * Right-side offsets in dp, read by getRightOffset.
     */
    private int rightOffset0 = 60;
    private int rightOffset1 = 0;
    private int rightOffset2 = 0;
    private int rightOffset3 = 0;
    private int spareOffset = 0;

    private int panelHeight = 200;
    /**
     * Left-side offsets in dp, read by getLeftOffset.
     */
    private FxGravity leftGravity = FxGravity.LEFT_OR_TOP;
    private int leftOffset0 = 120;
    private int leftOffset1 = 0;
    private int leftOffset2 = 0;
    private int leftOffset3 = 0;

    /**
     * 检查是否满足显示条件并触发显示
     *
     * @param predict 是否预处理：+1变更
     * @return 是否成功触发显示
     */
    public boolean checkAndTrigger(boolean predict) {
        // 更新触点统计
        if (!predict) {
            // A normal call increments the QP touch counter before checking it. A predict call
            // leaves the counter alone unless the check fails.
            ConfigManager.incrementCounter(ConfigKeys.SLOT_QP + ConfigKeys.TOUCH_SUFFIX);
        }

        // 检查概率统计状态
        if (ConfigManager.isConfigValid()) {
            // 触发比率
            int ratio = retryLimit + 1;

            // 比率为0时不触发
            if (ratio == 0) {
                // Only reached if retryLimit is -1. With the default of 2 the ratio is 3.
                AdLog.i(StringDecoder.decode(new byte[]{}, ""));
                return false;
            }
            // 获取当前统计值（触点统计量)
            int currentCount = ConfigManager.getCounter(ConfigKeys.SLOT_QP + ConfigKeys.TOUCH_SUFFIX);
            // 预处理时按+1计算
            if (predict) {
                // Predict checks the value the next touch would have: counter 2 plus 1 gives 3, 3
                // % 3 == 0, and true is returned without showing.
                currentCount++;
            }
            // 计算：当前触点统计量 % 当前参考值
            // 如果余数为0，则满足显示条件
            if (currentCount * ratio <= 0 || currentCount % ratio != 0) {
                // 不满足显示条件
                AdLog.i(StringDecoder.decode(new byte[]{}, "") + currentCount + StringDecoder.decode(new byte[]{}, "") + ratio
                        + StringDecoder.decode(new byte[]{}, "") + currentCount % ratio);
                // 更新触点统计
                if (predict) {
                    // On a failed predict check the counter is advanced for real, so the next
                    // touch's count is already accounted for.
                    ConfigManager.incrementCounter(ConfigKeys.SLOT_QP + ConfigKeys.TOUCH_SUFFIX);
                }
                return false;
            } else {
                // 满足显示条件，触发显示
                AdLog.e(StringDecoder.decode(new byte[]{}, "") + currentCount + StringDecoder.decode(new byte[]{}, "") + ratio
                        + StringDecoder.decode(new byte[]{}, ""));
            }
        }

        // 预处理：触发显示
        if (predict) {
            // A passing predict check does not change the counter. Its increment comes from the
            // next non-predict call.
            return true;
        }
        // 直接显示广告
        AdLog.i(StringDecoder.decode(new byte[]{}, ""));
        // Also reached when the config is invalid, since the ratio check runs only for a valid
        // config. In that case every non-predict call shows QP.
        showAd(ConfigKeys.SLOT_QP);
        return true;
    }
}
