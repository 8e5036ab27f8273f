/*
 * Shows a stack of four cards for a list of LazyPack items; the front card can be dragged, thrown
 * upward to advance or tapped to open the item. initLazy or notifyDataChanged call setLazy, which
 * fills the cards starting at position, marks items already stored in NEWSORM as read, and updates
 * the unread counter and hint text. A touch listener moves the X and Y springs, and their
 * listeners move and rotate the cards. When a thrown card comes to rest, nextLazy advances
 * position and calls setLazy again.
 */
package com.jalridex.tnl.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.jalridex.olislibrary_v3.image.ImageTool;
import com.jalridex.olislibrary_v3.tool.JAVATool;
import com.jalridex.olislibrary_v3.tool.OlisNumber;
import com.jalridex.olislibrary_v3.tool.ViewTools;
import com.jalridex.tnl.Dialog.LazyFinishedDialog;
import com.jalridex.tnl.FlurryTool;
import com.jalridex.tnl.MainActivity;
import com.jalridex.tnl.Model.LazyPack;
import com.jalridex.tnl.Model.News;
import com.jalridex.tnl.ORM.NEWSORM;
import com.jalridex.tnl.R;
import com.jalridex.tnl.Tool.ParseTool;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class LazyFragment extends Fragment {
    /**
     * The X spring drives the front card's horizontal translation and rotation. The Y spring
     * drives its vertical translation and the tilt of cards 2 and 3. Both are created in
     * initSpring during onCreateView, so setLazy relies on the view having been created first.
     */
    private Spring CardXSpring, CardYSpring;
    private ArrayList<LazyPack> LazyPackList;

    /**
     * Set when the card is thrown. The X spring's rest listener clears it with compareAndSet, so
     * each throw advances the stack exactly once.
     */
    private AtomicBoolean isNext = new AtomicBoolean(false);
    /**
     * Index of the front card in LazyPackList. Cards 2 to 4 show the items at position+1, +2 and
     * +3, wrapped by the list size.
     */
    private int position = 0;
    /**
     * Last unread count that triggered the hint pulse. It starts empty, so the first partial count
     * always pulses.
     */
    private String preCounter ="";


    @Bind(R.id.Navigation) RelativeLayout mNavigation;
    @Bind(R.id.Card) CardView mCard;
    @Bind(R.id.CardMask) View mCardMask;
    @Bind(R.id.Image) ImageView mImage;
    @Bind(R.id.Title) TextView mTitle;
    @Bind(R.id.SubTitle) TextView mSubTitle;
    @Bind(R.id.Card2) CardView mCard2;
    @Bind(R.id.Image2) ImageView mImage2;
    @Bind(R.id.Title2) TextView mTitle2;
    @Bind(R.id.SubTitle2) TextView mSubTitle2;
    @Bind(R.id.Card2Mask) View mCard2Mask;
    @Bind(R.id.Hint) TextView mHint;
    @Bind(R.id.Card3) CardView mCard3;
    @Bind(R.id.Image3)  ImageView mImage3;
    @Bind(R.id.Title3) TextView mTitle3;
    @Bind(R.id.Card3Mask) View mCard3Mask;
    @Bind(R.id.Card4) CardView mCard4;
    @Bind(R.id.Image4)  ImageView mImage4;
    @Bind(R.id.Title4) TextView mTitle4;
    @Bind(R.id.Card4Mask) View mCard4Mask;

    /**
     * Empty constructor as per the Fragment documentation
     */
    public LazyFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_lazy, container, false);
        ButterKnife.bind(this, view);
        JAVATool.initViewGroupFromXML(view);

        // Pushes the navigation bar below the status bar, using the height MainActivity exposes.
        mNavigation.setPadding(0, MainActivity.StatusBarHeight,0,0);
        initCard(mCard4);
        initCard(mCard3);
        initCard(mCard2);
        initCard(mCard);

        // Leaves room at the bottom of the hint, measured in the same scaled units as the card
        // sizes.
        mHint.setPadding(0,0,0, OlisNumber.getRPX(70));

        // The spring end values follow the finger, so the card trails the drag with the spring's
        // lag. Raw screen coordinates are used, so moving the card does not shift the reference
        // point.
        mCard.setOnTouchListener(new View.OnTouchListener() {
            private VelocityTracker velocity;
            private float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // A fresh VelocityTracker is taken on each press. Returning true is
                        // required to receive the MOVE and UP events that follow.
                        velocity = VelocityTracker.obtain();
                        downX = event.getRawX();
                        downY = event.getRawY();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        velocity.addMovement(event);
                        CardXSpring.setEndValue(event.getRawX()-downX);
                        CardYSpring.setEndValue(event.getRawY()-downY);
                        return true;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Velocity is computed in pixels per second; a negative Y means upward. A
                        // throw happens on either condition. For example, a short flick lifting at
                        // -1500 px/s throws the card even if it travelled less than 390 scaled px.
                        velocity.computeCurrentVelocity(1000);
                        // Swiped far enough up or fast enough: throw the card away
                        if( (-(event.getRawY()-downY)>OlisNumber.getRPX(390)) || (velocity.getYVelocity()<-1000)){
                            // With clamping on, the springs are treated as at rest once they reach
                            // the off-screen target, with no bounce back. That lets onSpringAtRest
                            // fire and advance the stack.
                            CardYSpring.setOvershootClampingEnabled(true);
                            CardXSpring.setOvershootClampingEnabled(true);

                            // The card leaves on the side it already leans toward; a current X of
                            // exactly 0 sends it left.
                            CardXSpring.setEndValue((CardXSpring.getCurrentValue()>0)?OlisNumber.getScreenWidth():-OlisNumber.getScreenWidth());
                            CardYSpring.setEndValue(-OlisNumber.getScreenHeight());
                            isNext.set(true);
                        }else{
                            // Barely moved: treat as a tap
                            if( Math.abs(event.getRawY()-downY)<OlisNumber.getPX(2) && Math.abs(event.getRawX()-downX)<OlisNumber.getPX(2) )
                                goLazyCard();
                            // A tap opens the item but still springs the card back to the centre,
                            // as does any drag that was too short to throw.
                            CardYSpring.setEndValue(0);
                            CardXSpring.setEndValue(0);
                        }
                        // The tracker is recycled on every UP or CANCEL; the next DOWN obtains a
                        // new one.
                        velocity.recycle();
                        velocity = null;
                        return true;
                    default:
                        return false;
                }

            }
        });

        initSpring();

        return view;
    }

    /**
     * The cast assumes the card's parent is a RelativeLayout. All four cards get the same 580 by
     * 780 scaled size, top margin and corner radius.
     */
    private void initCard(CardView newCard){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) newCard.getLayoutParams();
        params.topMargin = OlisNumber.getRPX(64);
        newCard.getLayoutParams().width = OlisNumber.getRPX(580);
        newCard.getLayoutParams().height = OlisNumber.getRPX(780);
        newCard.setRadius(OlisNumber.getPX(4));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    private void initSpring(){
        // Both springs share tension 100 and friction 6.
        SpringConfig springConfig = SpringConfig.fromOrigamiTensionAndFriction(100,6);
        CardXSpring = SpringSystem.create().createSpring().setSpringConfig(springConfig)
                                          .addListener(new SimpleSpringListener(){

                                              @Override
                                              public void onSpringUpdate(Spring spring) {
                                                  // Spring callbacks can still arrive after the
                                                  // fragment is detached, so views are only touched
                                                  // while it is added.
                                                  if(isAdded()) {
                                                      float value = (float)spring.getCurrentValue();
                                                      mCard.setTranslationX(value);

                                                      // The rotation grows with horizontal offset: 0 to
                                                      // screenWidth maps linearly to 0 to 20 degrees. A
                                                      // drag of half the screen width tilts the card 10
                                                      // degrees, and negative offsets tilt it the other
                                                      // way.
                                                      value = (float)SpringUtil.mapValueFromRangeToRange(value, 0, OlisNumber.getScreenWidth(), 0, 20);
                                                      mCard.setRotation(value);
                                                  }
                                              }

                                              @Override
                                              public void onSpringAtRest(Spring spring) {
                                                  super.onSpringAtRest(spring);
                                                  // Only the X spring advances the stack. After a
                                                  // throw both springs head off-screen, and the X
                                                  // spring's rest completes it.
                                                  if(isAdded() && isNext.compareAndSet(true, false)) nextLazy();
                                              }
                                          });


        CardYSpring = SpringSystem.create().createSpring().setSpringConfig(springConfig)
                                 .addListener(new SimpleSpringListener() {

                                     @Override
                                     public void onSpringUpdate(Spring spring) {
                                         if (isAdded()) {
                                             float value = (float) spring.getCurrentValue();
                                             mCard.setTranslationY(value);

                                             // As the front card rises from 0 to -screenHeight,
                                             // card 2 straightens from -2 to 0 degrees and card 3
                                             // turns from 2 to -2. Halfway up, card 2 is at -1 and
                                             // card 3 at 0, matching the resting angles set in
                                             // setLazy.
                                             mCard2.setRotation((float) SpringUtil.mapValueFromRangeToRange(value, 0, -OlisNumber.getScreenHeight(), -2, 0));

                                             mCard3.setRotation((float)SpringUtil.mapValueFromRangeToRange(value, 0, -OlisNumber.getScreenHeight(), 2, -2));
                                         }
                                     }
                                 });
    }

    /**
     * Replaces the list and keeps position unless it no longer fits. For example, position 5 with
     * a new list of 3 items resets to 0. It does nothing while the fragment is not added.
     */
    public void initLazy(ArrayList<LazyPack> LazyPackList){
        if(isAdded()) {
            this.LazyPackList = LazyPackList;
            if(LazyPackList==null || position>=LazyPackList.size())
                position = 0;
            setLazy();
        }
    }

    /**
     * Redraws the same position, for example after items have been read.
     */
    public void notifyDataChanged(){
        if(isAdded())
            setLazy();
    }


    /**
     * Rebuilds the stack with the front card centred, cards 2 and 3 tilted at -2 and 2 degrees,
     * and the springs resting at 0.
     */
    private void setLazy(){
        if( LazyPackList!=null && !LazyPackList.isEmpty()) {
            mCard.setTranslationX(0);
            mCard.setTranslationY(0);
            mCard.setRotation(0);
            mCard2.setRotation(-2);
            mCard3.setRotation(2);


            // Clamping is turned back off for ordinary drags. Setting the end value and then the
            // current value to 0 snaps each spring to rest without animating.
            CardXSpring.setOvershootClampingEnabled(false);
            CardYSpring.setOvershootClampingEnabled(false);
            CardXSpring.setEndValue(0).setCurrentValue(0);
            CardYSpring.setEndValue(0).setCurrentValue(0);



            LazyPack item = LazyPackList.get(position);
            // The mask is shown when NEWSORM has a row whose newsid equals the item's post_id,
            // which marks the card as read.
            mCardMask.setVisibility( NEWSORM.count(NEWSORM.class, "newsid = ?", new String[] { item.post_id })>0?View.VISIBLE:View.GONE);
            ImageTool.LoadImage(mImage, ParseTool.parsePicURL(item.image, 500));
            mTitle.setText(item.title);
            mSubTitle.setText(item.excerpt);



            // The index wraps around the list. With 2 items at position 1, cards 2, 3 and 4 show
            // items 0, 1 and 0; with one item, every card shows the same item.
            item = LazyPackList.get( (position+1)%LazyPackList.size() );
            mCard2Mask.setVisibility( NEWSORM.count(NEWSORM.class, "newsid = ?", new String[] { item.post_id })>0?View.VISIBLE:View.GONE);
            ImageTool.LoadImage(mImage2, ParseTool.parsePicURL(item.image, 500));
            mTitle2.setText(item.title);
            mSubTitle2.setText(item.excerpt);

            item = LazyPackList.get( (position+2)%LazyPackList.size() );
            mCard3Mask.setVisibility( NEWSORM.count(NEWSORM.class, "newsid = ?", new String[] { item.post_id })>0?View.VISIBLE:View.GONE);
            ImageTool.LoadImage(mImage3, ParseTool.parsePicURL(item.image, 500));
            mTitle3.setText(item.title);


            item = LazyPackList.get( (position+3)%LazyPackList.size() );
            mCard4Mask.setVisibility( NEWSORM.count(NEWSORM.class, "newsid = ?", new String[] { item.post_id })>0?View.VISIBLE:View.GONE);
            ImageTool.LoadImage(mImage4, ParseTool.parsePicURL(item.image, 500));
            mTitle4.setText(item.title);



            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
            String counter = getLazyCounter();
            // MainFragment is found by its class-name tag and may be absent; its counter is hidden
            // when nothing is left unread.
            if(fragment !=null && ((MainFragment) fragment).mLazyCounter !=null ) {
                ((MainFragment) fragment).mLazyCounter.setText(counter);
                ((MainFragment) fragment).mLazyCounter.setVisibility( (!counter.equals("0"))?View.VISIBLE:View.GONE );
            }


            // When the counter equals the list size, no item has been read yet.
            if ( String.valueOf(LazyPackList.size()).equals(counter) ) {
                mHint.setText("點擊閱讀，上滑換則");
                mHint.setSelected(false);

            }else if( !counter.equals("0") ){
                // The pulse runs only when the unread count differs from the last one that pulsed,
                // so redrawing with the same count does not repeat it.
                if( !preCounter.equals(counter) ){
                    preCounter = counter;

                    // Pulse the hint when the unread count changes
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The spring starts at 0 and heads to 1, so the hint grows from
                            // nothing. Stage 0 retargets to 1.5 once scale reaches 1, and stage 1
                            // settles it back to 1 once it reaches 1.5.
                            SpringConfig scaleUp = SpringConfig.fromOrigamiTensionAndFriction(100,7);
                            SpringSystem.create().createSpring().setSpringConfig(scaleUp).addListener(new SimpleSpringListener() {
                                private int stage = 0;

                                @Override
                                public void onSpringUpdate(Spring spring) {
                                    if (isAdded() && mHint != null) {
                                        double scale = spring.getCurrentValue();
                                        ViewTools.setScale(mHint, (float) scale);
                                        if (scale >= 1 && stage == 0) {
                                            stage++;
                                            spring.setEndValue(1.5);

                                        } else if (scale >= 1.5 && stage == 1) {
                                            stage++;
                                            spring.setEndValue(1);

                                        }
                                    }
                                }
                            }).setEndValue(1);
                        }
                    }, 300);
                }

                // The read count is the size minus the unread count. For example, 10 items with
                // counter 3 gives 7 read and 3 left.
                mHint.setText("完成閱讀 "+(LazyPackList.size()-Integer.parseInt(counter))+" 則，還有 "+counter+" 則！");
                mHint.setSelected(true);

            }else{
                mHint.setText("已完成閱讀");
                mHint.setSelected(false);

                // Here item is the card-4 item from above. The dialog appears only while no
                // non-empty value is stored under "lazy_" plus its _lazy_pack.
                if( JAVATool.getRecord(getActivity()).getString("lazy_"+item._lazy_pack, "").equals("") )
                    LazyFinishedDialog.showInstance(getActivity(), item._lazy_pack);

            }

        }else{
            // With a null or empty list the cards are left as they are, and only the counter in
            // MainFragment is hidden.
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
            if(fragment!=null)
                ((MainFragment)fragment).mLazyCounter.setVisibility(View.GONE);
        }
    }

    /**
     * Counts items with no NEWSORM row for their post_id, starting from the list size and
     * subtracting one per read item. It is returned as a string for direct display and comparison.
     */
    private String getLazyCounter(){
        int counter = LazyPackList.size();
        for(LazyPack item : LazyPackList)
            if(NEWSORM.count(NEWSORM.class, "newsid = ?", new String[] { item.post_id })>0)
                counter--;

        return counter+"";
    }


    /**
     * Logs the thrown card, then advances position, wrapping to 0 after the last item, and redraws
     * the stack.
     */
    private void nextLazy(){
        if(!LazyPackList.isEmpty())
            FlurryTool.sendEvent("懶人包", "滑掉", "id:"+LazyPackList.get(position).post_id+", title:"+LazyPackList.get(position).title);

        position++;
        if(position>=LazyPackList.size())
            position=0;

        setLazy();
    }


    /**
     * Forwards the menu click to MainFragment when it is present.
     */
    @OnClick(R.id.NavMenu)
    public void NavMenu(){
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        if(fragment!=null)
            ((MainFragment)fragment).NavMenu();
    }


    /**
     * The news list begins with a null entry, so each item sits at its list index plus 1, and the
     * detail screen opens at position+1. For example, the front card at position 0 opens entry 1.
     */
    private void goLazyCard(){
        if (MainActivity.mInternetTool.isInternetConnection()){
            FlurryTool.sendEvent("懶人包", "進入新聞", "id:"+LazyPackList.get(position).post_id+", title:"+LazyPackList.get(position).title);

            ArrayList<News> NewsList = new ArrayList<>();
            NewsList.add(null);

            for(LazyPack item : LazyPackList)
                NewsList.add(new News(item.post_id));

            ((MainActivity) getActivity()).addFragment(NewsDetailMainFragment.newInstance(NewsList, position+1), NewsDetailMainFragment.class.getName());

        }else
            ((MainActivity) getActivity()).showNoInternetDialog();
    }
}
