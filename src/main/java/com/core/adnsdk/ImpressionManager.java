/*
 * Decides when registered ad views have been on screen long enough to count as an impression.
 * addObserve wraps an ad object, its view and an optional video player in an ObservedEntry, then
 * starts one scheduler thread that runs ImpressionTask 250 ms after each previous pass ends. Each
 * pass checks every entry for renderability and visible share, adds up view and watch time, starts
 * or pauses the player, and marks the ad impressed once the condition's duration is reached. The
 * maps are concurrent because callers add and remove entries while the scheduler iterates them;
 * impressionStates is emptied after every pass.
 */
package com.core.adnsdk;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Impression 요청을 제어하는 클래스
 */
class ImpressionManager {
    private final static String TAG = "ImpressionManager";
    private static final long CHECK_INTERVAL_MS = 250;
    private static final long INITIAL_DELAY_MS = 0;

    /**
     * The field is volatile so that the double-checked locking in getInstance hands other threads
     * a fully built manager.
     */
    private static volatile ImpressionManager instance = null;

    /**
     * setPaused writes this on the caller's thread and the scheduler thread reads it; while it is
     * true, every visibility check is handled as out of view.
     */
    private volatile boolean paused; // 타이머 일시정지 상태인지 판별
    private final ScheduledExecutorService executor;
    /**
     * Handle of the periodic ImpressionTask. It is null until the first start and reports done
     * after stop or shutdown cancels it.
     */
    private ScheduledFuture<?> trackingTask = null;
    private final ConcurrentHashMap<AdObject, ObservedEntry> observedObjects;
    /**
     * Per-ad resume flags: removeObserve sets true and addObserve sets false. The map is cleared
     * at the end of each pass, so a flag affects at most one pass.
     */
    private final ConcurrentHashMap<AdObject, Boolean> impressionStates;
    /**
     * Per-place flag. A true value for a place ID makes every ad of that place count as resumed
     * and wins over impressionStates.
     */
    private final ConcurrentHashMap<String, Boolean> placeStates;

    /**
     * 추적기의 대상 객체
     */
    class ObservedEntry {
        /**
         * An ad that shows a cover image needs 500 ms of view time before its watch time is
         * checked.
         */
        public static final long MIN_VISIBLE_MS = 500;
        /**
         * After 10 unrenderable passes in a row, roughly 2.5 s at the 250 ms delay, an error is
         * reported on each further pass.
         */
        public static final int MAX_MISS_COUNT = 10;
        private final View view;
        private final AdObject adObject;
        private final VideoPlayer player;
        private final ImpressionCondition condition;
        private long startTime;
        private long viewedMs;
        private int missCount;

        /**
         * Clearing the ad's play start time makes watch time restart from the first visible pass.
         * A startTime of -1 means no visible interval is open.
         */
        ObservedEntry(View view, AdObject adObject, VideoPlayer player) {
            this.view = view;
            this.adObject = adObject;
            this.adObject.clearPlayStartTime();
            this.player = player;
            this.condition = adObject.getImpressionCondition();
            this.startTime = -1;
            this.viewedMs = 0;
            this.missCount = 0;
        }

        public View getView() {
            return view;
        }
        public AdObject getAdObject() {
            return adObject;
        }
        public VideoPlayer getPlayer() {
            return player;
        }
        public ImpressionCondition getCondition() {
            return condition;
        }
        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void resetStartTime() {
            this.startTime = -1;
        }

        /**
         * Accumulated view time is capped at one hour.
         */
        private static final long MAX_VIEW_MS = 1000 * 60 * 60L;
        /**
         * Adds the time since the last visible pass only while an interval is open; for example,
         * start 1000 and end 1250 add 250 ms. An end earlier than the start adds nothing.
         */
        public void accumulateViewTime(long endTime) {
            if (startTime != -1 && endTime >= startTime) {
                viewedMs += (endTime - startTime);
                if (viewedMs > MAX_VIEW_MS) viewedMs = MAX_VIEW_MS;
            }
        }
        public long getViewedMs() {
            return viewedMs;
        }
        public void setMissCount(int missCount) {
            this.missCount = missCount;
        }
        public int getMissCount() {
            return missCount;
        }
    }

    class ImpressionTask implements Runnable {
        /**
         * Checks one entry and returns true once the ad is impressed. Each visible pass closes the
         * open interval and reopens it at endTime, so view time grows by the gap between passes.
         * Leaving view resets both the entry's and the ad's start times, so hidden gaps are never
         * counted.
         */
        boolean checkImpression(ObservedEntry entry) {
            long endTime = System.currentTimeMillis();
            AdObject adObject = entry.getAdObject();
            VideoPlayer player = entry.getPlayer();

            // A view that is transparent or has no area counts as a miss. The counter keeps
            // growing, so from the tenth miss on notifyAdError fires on every pass until the view
            // renders again.
            if (!isRenderable(entry.getView())) {
                int missCount = entry.getMissCount() + 1;
                if (missCount >= ObservedEntry.MAX_MISS_COUNT) {
                    CentralManager.getInstance().notifyAdError(adObject, ErrorMessage.NOTVISIBLE);
                }
                entry.setMissCount(missCount);
                return false;
            }

            // Any renderable pass ends the miss streak.
            entry.setMissCount(0);
            ImpressionCondition condition = entry.getCondition();
            // Impression 재생 조건이 auto_play 일 경우
            if (condition.getMode() == ImpressionCondition.ImpressionMode.AUTO_PLAY) {
                // In auto-play mode the player is started and paused as the view crosses the
                // visible-percentage threshold given by the condition's interval.
                if (!paused && isVisibleAtPercent(entry.getView(), condition.getInterval())) {
                    // Impression 이 visible 조건을 만족했을때
                    entry.accumulateViewTime(endTime);
                    entry.setStartTime(endTime);

                    // 커버 이미지를 보여줘야 하는 경우 최소 노출시간 전에는 조건 체크 제외
                    if (adObject.isNeedShowCoverImage() && entry.getViewedMs() < ObservedEntry.MIN_VISIBLE_MS)
                        return false;

                    // A true place flag wins. Otherwise the per-ad flag from impressionStates is
                    // used, and with neither flag set the value stays false.
                    boolean isResume = (placeStates.get(adObject.getPlaceId()) != null ? placeStates.get(adObject.getPlaceId()) : false);
                    // 광고 객체별 Impression 상태 정보 가져오기
                    if (!isResume && impressionStates.get(adObject) != null)
                        isResume = impressionStates.get(adObject);

                    // 광고 객체별로 Impression 최초 or 재발동 처리
                    if (player != null && !isResume) {
                        // Watch time is added when the player is playing or when no play start is
                        // set yet, so gaps while the player is stopped are not counted.
                        if (adObject.getPlayStartTime() == -1 || player.isPlaying()) {
                            adObject.accumulateWatchTime(endTime);
                        }

                        // Playback is requested on every visible, non-resumed pass, looping when
                        // the ad asks for it.
                        player.startPlaybackDeferred(adObject.isLooping());
                    }
                    // This is reset on each visible pass, so the next pass measures only the gap
                    // since now.
                    adObject.setPlayStartTime(endTime);

                    // Impression 조건(노출시간)을 만족 시켰을때
                    if (adObject.getWatchedMillis() >= entry.getCondition().getDuration()) {
                        // 처음 Impression을 발생시킨 객체인 경우 노출 처리
                        if (!adObject.isImpressed()) {
                            // The ad is marked only once; later passes just return true.
                            adObject.markImpressed();
                        }
                        return true;
                    }
                } else {
                    // Impression 이 visible 조건을 벗어날때 초기화
                    entry.resetStartTime();
                    adObject.clearPlayStartTime();
                    // Leaving view pauses playback after a delay.
                    if (player != null) player.pauseDelayed();
                }

                // An ad that is already impressed still reports true after the player logic above
                // has run.
                if (adObject.isImpressed()) {
                    return true;
                }
            } else {
                // Without auto-play an impressed ad returns at once, so no more time is counted.
                if (adObject.isImpressed()) {
                    return true;
                } else if (paused || !isVisibleAtPercent(entry.getView(), condition.getInterval())) {
                    // Impression 이 visible 조건을 벗어날때 초기화
                    entry.resetStartTime();
                    adObject.clearPlayStartTime();
                } else {
                    // Impression 이 visible 조건을 만족했을때 체류시간 누적
                    entry.accumulateViewTime(endTime);
                    entry.setStartTime(endTime);

                    // 커버 이미지를 보여줘야 하는 경우 최소 노출시간 전에는 조건 체크 제외
                    if (adObject.isNeedShowCoverImage() && entry.getViewedMs() < ObservedEntry.MIN_VISIBLE_MS)
                        return false;

                    boolean isResume = (placeStates.get(adObject.getPlaceId()) != null ? placeStates.get(adObject.getPlaceId()) : false);
                    // 광고 객체별 Impression 상태 정보 가져오기
                    if (!isResume && impressionStates.get(adObject) != null)
                        isResume = impressionStates.get(adObject);

                    // Watch time grows only when the ad is not resumed and an earlier visible pass
                    // set the start; the first visible pass only sets it.
                    if (!isResume && adObject.getPlayStartTime() != -1)
                        adObject.accumulateWatchTime(endTime);

                    adObject.setPlayStartTime(endTime);
                    // Example: with a duration of 2000 ms and a load timeout of 1000 ms, a reading
                    // of 1200 ms fires notifyAdWatched on this pass and on each later one, and
                    // 2000 ms marks the ad impressed.
                    long watchedMillis = adObject.getWatchedMillis(); // 실제 노출된 시간

                    // Impression 조건(노출시간)을 만족 시켰을때
                    if (watchedMillis >= entry.getCondition().getDuration()) {
                        // 처음 Impression을 발생시킨 객체인 경우 노출 처리
                        if (!adObject.isImpressed()) {
                            adObject.markImpressed();
                        }

                        return true;
                    } else if (watchedMillis >= adObject.getLoadTimeout()) {
                        // 노출시간이 기준 이상일때 watched 알림 발생
                        CentralManager.getInstance().notifyAdWatched(adObject);
                    }
                }
            }

            return false;
        }

        /**
         * View가 가려지거나 보이지 않는지 계산
         *
         * @param view
         * @return 완전히 보이지 않거나 다른 뷰에 가려지면 true
         */
        private boolean isViewHiddenInHierarchy(View view) {
            // The view counts as hidden unless its global visible rect covers its full measured
            // size. The method then walks up the parents: an invisible parent, or any later-drawn
            // sibling whose visible rect intersects the view's rect, also marks it hidden.
            Rect rect = new Rect();
            boolean visible = view.getGlobalVisibleRect(rect);
            boolean adequateHeight = ((rect.bottom - rect.top) >= view.getMeasuredHeight());
            boolean adequateWidth = ((rect.right - rect.left) >= view.getMeasuredWidth());
            boolean isVisible = visible && adequateHeight && adequateWidth;

            if (!isVisible) {
                return true;
            }

            Rect viewRect = new Rect();
            view.getGlobalVisibleRect(viewRect);

            // 부모 방향으로 올라가며 확인한다.
            while (view.getParent() instanceof ViewGroup) {
                ViewGroup parentGroup = (ViewGroup) view.getParent();

                // 보이지 않는 부모라면 종료
                if (parentGroup.getVisibility() != View.VISIBLE) {
                    return true;
                }

                // -1 means the parent no longer lists this view, which is also handled as hidden.
                int viewIndex =  indexOfChild(view, parentGroup);
                if (viewIndex == -1) {
                    return true;
                }

                // 뒤에 그려지는 형제 뷰와 겹치는지 확인
                boolean overlapFound = false;
                // Children after viewIndex are drawn on top, so only they can cover the view.
                for (int i = viewIndex + 1; i < parentGroup.getChildCount(); i++) {
                    View otherView = parentGroup.getChildAt(i);
                    Rect otherViewRect = new Rect();
                    otherView.getGlobalVisibleRect(otherViewRect);

                    // 노출여부를 판단하여 종료
                    if (Rect.intersects(viewRect, otherViewRect)) {
                        overlapFound = true;
                        break;
                    }
                }

                if (overlapFound) {
                    return true;
                }

                // Siblings of each ancestor are tested against the original view's rect, because
                // viewRect is not recomputed.
                view = parentGroup;
            }

            return false;
        }

        private int indexOfChild(View find, ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) == find)
                    return i;
            }
            return -1;
        }


        /**
         * 해당 View 면적의 N% 이상이 보여지고 있을때
         *
         * @param view      해당 View
         * @param threshold 보여줘야하는 퍼센테이지의 임계치 (ex. 50% 일경우 50)
         * @return
         */
        private boolean isVisibleAtPercent(View view, double threshold) {
            boolean isVisible = false;

            // isShown requires the view and its ancestors to be visible.
            if (view != null && view.isShown() && view.getVisibility() == View.VISIBLE) {
                Rect visibleRect = new Rect();
                view.getGlobalVisibleRect(visibleRect);

                long visibleArea = visibleRect.width() * visibleRect.height();
                long maxVisibleArea = view.getWidth() * view.getHeight();

                if (maxVisibleArea > 0) {
                    // Rounds the visible share to the nearest whole percent. A 200x100 view with a
                    // 200x60 visible rect gives 12000/20000 = 60, which passes a threshold of 50.
                    visibleArea = (long) (100.0 * visibleArea / maxVisibleArea + 0.5);
                } else {
                    // A view with no area has no share and never passes.
                    visibleArea = 0;
                }
                if (visibleArea >= threshold) {
                    isVisible = true;
                }
            }

            return isVisible;
        }

        private boolean isRenderable(View view) {
            final double alphaThreshold = 0.000000001d;
            final int pixelThreshold = 1; // more than one pixel

            boolean isAlphaLow = false;
            if (VersionUtils.hasHoneycomb()) {
                // Alpha exists only from Honeycomb on. Any alpha even slightly below 1.0, such as
                // 0.99, makes the view unrenderable; older versions skip this check.
                isAlphaLow = (view.getAlpha() + alphaThreshold < 1.0d);
            }

            int area = view.getWidth() * view.getHeight();

            // The area must exceed one pixel, so a 1x1 view fails as well.
            return !isAlphaLow && area > pixelThreshold;
        }

        @Override
        public void run() {
            // The outer catch guards the loop and the final clearing of impressionStates. The
            // inner catch keeps one failing entry from stopping the rest of the pass.
            // ConcurrentHashMap iterators do not throw when entries change during the loop.
            try {
                Iterator iter = observedObjects.entrySet().iterator();
                while (iter.hasNext()) {
                    try {
                        Map.Entry<AdObject, ObservedEntry> item = (Map.Entry) iter.next();
                        ObservedEntry entry = item.getValue();
                        checkImpression(entry);
                    } catch (Exception e) {
                        AdLog.e(TAG, "ImpressionTracker: error = " + DisplayUtils.describeException(e));
                    }
                }

                // Impression 재발동 된 객체 상태 초기화
                impressionStates.clear();
            } catch (Exception e) {
                AdLog.e(TAG, "ImpressionTracker: error = " + DisplayUtils.describeException(e));
            }
        }
    }

    private ImpressionManager() {
        // The pool has a single thread, so passes never overlap.
        this.executor = Executors.newScheduledThreadPool(1);
        this.observedObjects = new ConcurrentHashMap<AdObject, ObservedEntry>();
        this.impressionStates = new ConcurrentHashMap<AdObject, Boolean>();
        this.placeStates = new ConcurrentHashMap<String, Boolean>();
    }

    public static ImpressionManager getInstance() {
        // Only the first call builds the manager; after shutdown a new one is created with a fresh
        // executor.
        if (instance == null) {
            synchronized (ImpressionManager.class) {
                if (instance == null)
                    instance = new ImpressionManager();
            }
        }

        return instance;
    }

    public void shutdown() {
        if (trackingTask != null) {
            trackingTask.cancel(true);
        }
        // A shut-down executor rejects new tasks, so instance is set to null to let getInstance
        // create a new manager.
        executor.shutdown();
        instance = null;
    }

    /**
     * Impression 검증 타이머 가동
     *
     */
    public void start() {
        // A cancelled task reports done, so start after stop schedules a new task. A running task
        // is left alone, so repeated calls do not add passes.
        if (trackingTask == null || trackingTask.isDone()) {
            try {
                // With a fixed delay, each pass starts 250 ms after the previous one ends; the
                // first pass starts immediately.
                trackingTask = executor.scheduleWithFixedDelay(new ImpressionTask(), INITIAL_DELAY_MS,
                        CHECK_INTERVAL_MS, TimeUnit.MILLISECONDS);
            } catch (Exception ex) {
                AdLog.e(TAG, "Activate tracker failed.");
            }
        }
    }

    /**
     * Impression 검증 타이머 중지
     *
     */
    public void stop() {
        if (trackingTask != null) {
            AdLog.i(TAG, "Stop impression tracker.");
            // Cancels with interruption. Entries stay registered, and the next start or addObserve
            // resumes checking.
            trackingTask.cancel(true);
        }
    }

    /**
     * 광고 오브젝트가 노출여부를 검증중인지 판단
     *
     * @param adObject 광고 객체
     * @return 검증중이면 true, 중지일때는 false
     */
    public boolean isObserving(AdObject adObject) {
        if (adObject == null) {
            return false;
        }

        return this.observedObjects.containsKey(adObject);
    }

    /**
     * 광고 오브젝트 상태값 설정 및 플레이어 일시정지
     *
     * @param adObject 광고 객체
     */
    private void markImpressed(AdObject adObject) {
        if (adObject != null) {
            // Flags the ad as resumed for the next pass and pauses its player if the ad is still
            // registered.
            setImpressionState(adObject);

            ObservedEntry entry = observedObjects.get(adObject);
            if (entry != null) {
                VideoPlayer player = entry.getPlayer();
                if (player != null)
                    player.pauseDelayed();
            }
        }
    }

    private void markNotImpressed(AdObject adObject) {
        if (adObject != null)
            clearImpressionState(adObject);
    }

    /**
     * 노출 검증 대상 오브젝트 삭제
     *
     * @param adObject 광고 객체
     * @return
     */
    public boolean removeObserve(AdObject adObject) {
        if (adObject == null) {
            return false;
        }

        AdLog.i(TAG, "Remove observe object! (" + adObject + ")");
        // Marking runs before removal so the entry and its player can still be found.
        markImpressed(adObject);
        this.observedObjects.remove(adObject);
        return true;
    }

    /**
     * 맵에 담겨있는 모든 오브젝트 삭제
     *
     */
    public void clearObserves() {
        AdLog.i(TAG, "Clear observe object!");
        this.observedObjects.clear();
    }

    /**
     * 검증를 위한 뷰를 등록
     *
     * @param adObject 해당 view의 광고 객체
     * @param view     노출뷰
     * @param player   해당 view의 비디오 플레이어
     * @return 등록 성공여부, 실패시 false를 반환
     */
    public boolean addObserve(AdObject adObject, ViewGroup view, VideoPlayer player) {
        if (view == null || adObject == null) {
            return false;
        }

        AdLog.i(TAG, "Add observe object to ImpressionManager! (" + adObject + ")");
        // Sets the resume flag to false. An existing entry for the same ad is replaced, which
        // restarts its view-time and play-start tracking.
        markNotImpressed(adObject);
        observedObjects.put(adObject, new ObservedEntry(view, adObject, player));
        // Keeps the timer running whenever something is observed.
        start();
        return true;
    }

    public void setPaused(boolean state) {
        this.paused = state;
    }

    /**
     * 광고 Place ID 상태값 설정
     *
     * @param placeId 광고 Place ID
     */
    public void enablePlace(String placeId) {
        // A true value makes every ad of this place count as resumed in each pass.
        this.placeStates.put(placeId, true);
    }

    /**
     * 광고 Place ID 상태값 해제
     *
     * @param placeId 광고 Place ID
     */
    public void disablePlace(String placeId) {
        // A false value, like removing the place, leaves the decision to the per-ad flag.
        this.placeStates.put(placeId, false);
    }

    public void removePlace(String placeId) {
        this.placeStates.remove(placeId);
    }

    private void setImpressionState(AdObject adObject) {
        this.impressionStates.put(adObject, true);
    }

    private void clearImpressionState(AdObject adObject) {
        this.impressionStates.put(adObject, false);
    }
}
