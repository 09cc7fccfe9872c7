/*
 * Shows a list of bound devices in a frame whose children are drawn clipped to a rounded
 * rectangle, and reports the device the user taps. The constructor reads the corner radii and
 * inflates the list. setBoundDeviceList must come before any tap, because the click handler and
 * the height update both read the stored deviceList. A tap hands a newly chosen device to
 * AccountManager2 before calling the registered listener. animateVisibility animates the list and
 * hides the content only when the animation ends.
 */
package com.meizu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.meizu.flyme.find.AccountManager2;
import com.meizu.flyme.find.R;
import com.meizu.flyme.find.info.BoundDeviceInfo;
import com.meizu.widget.adapter.BoundDeviceAdapter;

import java.util.ArrayList;

public class DevicesSelector extends FrameLayout{
    public DevicesSelector(Context context) {
        this(context, null);
    }

    public DevicesSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DevicesSelector(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.DevicesSelector);
        // Styleable index 1 is the bottom corner radius, default 0, which leaves square corners.
        // Index 0 is the top radius, default 80 pixels.
        bottomRadius = ta.getDimension(1, 0);
        topRadius = ta.getDimension(0, 80);
        ta.recycle();
        initViews();
    }

    public interface OnDeviceSelectedListener {
        void onDeviceSelected(BoundDeviceInfo selectedInfo);
    }
    private View contentView;
    private OnDeviceSelectedListener deviceSelectedListener;
    private ListView listView;
    private BoundDeviceAdapter adapter;
    private Context context;
    private ArrayList<BoundDeviceInfo> deviceList;
    private BoundDeviceInfo selectedDevice;
    private Path clipPath = new Path();
    private RectF clipRect = new RectF();
    private float topRadius;
    private float bottomRadius;

    /**
     * With this frame as root, inflate attaches the layout and returns the root itself. So
     * contentView is this selector, and its visibility changes hide or show the whole widget.
     */
    private void initViews(){
        //add content view
        contentView = LayoutInflater.from(context).inflate(R.layout.b8, this);
        listView = (ListView) contentView.findViewById(R.id.h3);
        //list view initialization
        adapter = new BoundDeviceAdapter(context);
        initListPadding();
        initItemClick();
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is rebuilt on every size change, so the clip always matches the view bounds.
        // The radii array holds x/y pairs clockwise from the top-left corner: the first four
        // values round the top corners and the last four the bottom ones. With topRadius 80 and
        // bottomRadius 0, only the top corners curve.
        clipPath.reset();
        clipRect.set(0, 0, w, h);
        float[] rad = new float[]{topRadius, topRadius, topRadius, topRadius,
                bottomRadius, bottomRadius, bottomRadius, bottomRadius};
        clipPath.addRoundRect(clipRect, rad, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    private void initListPadding(){
        int[] padds = new int[2];
        padds[0] = context.getResources().getDimensionPixelOffset(R.dimen.d2);
        padds[1] = context.getResources().getDimensionPixelOffset(R.dimen.c2);
        new IntArrayProvider(listView, padds).apply();
    }

    private void updateListHeight(){
        // With four or fewer devices the list wraps its content. With more, the first four rows
        // are measured unconstrained, and the height is that sum times 9/8 plus three dividers,
        // about four and a half rows. For example, 100 px rows with 2 px dividers give 400 / 8 * 9
        // + 6 = 456.
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if(deviceList.size() > 4){
            int h = 0;
            for(int i = 0; i < 4; i++){
                View v = adapter.getView(i, null, listView);
                v.measure(0, 0);
                h += v.getMeasuredHeight();
            }
            height = h / 8 * 9 + listView.getDividerHeight() * 3;
        }
        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.height = height;
        listView.setLayoutParams(lp);
    }

    public void setBoundDeviceList(ArrayList<BoundDeviceInfo> deviceList){
        // The list is kept by reference, and the click handler indexes this same list, so row
        // positions must follow its order.
        this.deviceList = deviceList;
        adapter.setDevices(deviceList);
        listView.setAdapter(adapter);
        updateListHeight();
    }

    private void initItemClick(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BoundDeviceInfo info = deviceList.get(position);
                // Selection is compared by reference. Tapping the already selected device skips
                // the account call and the refresh, but still notifies the listener.
                if(selectedDevice != info){
                    AccountManager2.getInstance().selectDevice(deviceList.get(position).device);
                    selectedDevice = info;
                    adapter.notifyDataSetChanged();
                }
                if(deviceSelectedListener != null){
                    deviceSelectedListener.onDeviceSelected(selectedDevice);
                }
            }
        });
    }
    /**
     * An overload of View.setOnClickListener that takes the device-selection listener instead;
     * passing null stops the callbacks.
     */
    public void setOnClickListener(OnDeviceSelectedListener listener){
        this.deviceSelectedListener = listener;
    }

    public void animateVisibility(final boolean visible, final Runnable end){
        Animation anim;
        if(visible){
            anim = AnimationUtils.loadAnimation(context, R.anim.ar);
            anim.setInterpolator(new com.meizu.common.b.a_2(0.12f, 0.26f, 0.0f, 1.0f));
        }else{
            anim = AnimationUtils.loadAnimation(context, R.anim.at);
            anim.setInterpolator(new com.meizu.common.b.a_2(0.4f, 0.216f, 0.88f, 1.0f));
        }
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the animation ends, the content stays visible or becomes GONE. end runs
                // only after that change and may be null.
                contentView.setVisibility(visible ?VISIBLE:GONE);
                if(end != null){
                    end.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The content is made visible first, so an exit animation has something on screen to play
        // over.
        contentView.setVisibility(VISIBLE);
        listView.startAnimation(anim);
    }
}
