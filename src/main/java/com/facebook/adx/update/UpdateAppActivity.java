/*
 * Shows a full-screen prompt asking the user to update when the configured version is newer than
 * the installed one. launchIfMatchCondition, given a running activity, checks on a background
 * thread whether that activity is the package's launcher entry and compares version codes. When an
 * update is due, it starts UpdateAppActivity on the main thread. The activity's content is a
 * LayoutUpdate: a dimmed backdrop holding a card whose buttons open the update link or dismiss the
 * prompt. AppConfig's force-update flag decides whether leaving is allowed and whether dismissing
 * finishes the activity or ends the process.
 */
package com.facebook.adx.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.adx.commons.AppConfig;
import com.facebook.adx.commons.DeviceUtils;
import com.facebook.adx.commons.LogUtils;
import com.facebook.adx.commons.ResourceUtils;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UpdateAppActivity extends Activity {

    private static final String TAG = UpdateAppActivity.class.getSimpleName();

    /**
     * Queries every activity that handles MAIN with LAUNCHER, sorts them by display name, and
     * returns the class name of the first one in this package, or null if the package has none.
     * With several launcher entries, the sort order decides which one counts.
     */
    private static String getLaunchActivity(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        Intent intent= new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
        Collections.sort(activityList, new ResolveInfo.DisplayNameComparator(pm));
        for (ResolveInfo app : activityList) {
            if (app.activityInfo.packageName.equals(activity.getPackageName())) {
                return app.activityInfo.name;
            }
        }
        return null;
    }

    /**
     * The check only emits when the given activity is the package's launcher activity, so calls
     * from other activities start nothing.
     */
    public static void launchIfMatchCondition(final Activity activity) {
        // Package manager and config reads run on a new thread, while the result is observed on
        // the main thread, where the activity is started.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    AppConfig appConfig = AppConfig.getInstance(activity);
                    String launchActivity = getLaunchActivity(activity);
                    // When the names differ or none is found, the source emits nothing and never
                    // completes, so neither subscriber callback runs.
                    if (launchActivity!=null && launchActivity.equals(activity.getClass().getName())) {
                        int currentVersionCode = DeviceUtils.getInstance(activity).getVersionCode();
                        // The configured version defaults to "1" when the key is absent, and a
                        // non-numeric value throws NumberFormatException, which the catch turns
                        // into onError. Example: installed 5 with configured "7" emits true, while
                        // configured "5" emits false.
                        int versionCode = Integer.parseInt(appConfig.getString("version","1"));
                        LogUtils.log(currentVersionCode+" "+versionCode);
                        subscriber.onNext(currentVersionCode<versionCode);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    LogUtils.log(e);
                    subscriber.onError(e);
                }
            }
        }).subscribeOn( Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                if (result){
                    Intent intent  = new Intent(activity,UpdateAppActivity.class);
                    activity.startActivity(intent);
                }
            }
        }, new Action1<Throwable>() {
            // Errors are already logged inside the source; this empty handler keeps RxJava from
            // raising OnErrorNotImplementedException.
            @Override
            public void call(Throwable throwable) {
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When an update is forced, Back is swallowed so the prompt cannot be left this way.
        if (!AppConfig.getInstance(this).isForceUpdate())
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new LayoutUpdate(this ));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the pending transition animation so leaving this screen happens without
        // animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Full-screen backdrop with the prompt card centered inside. It must be created with an
     * Activity context, because its click handlers cast getContext() to Activity.
     */
    static class LayoutUpdate extends FrameLayout{
        private AppConfig appConfig;

        public LayoutUpdate(Context context) {
            super(context);
            initial();
        }

        /**
         * White fill with 4dp rounded corners, used as the card background.
         */
        private Drawable createBg(){
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.WHITE);
            gradientDrawable.setCornerRadius(ResourceUtils.dpToPx(getContext(),4));
            return gradientDrawable;
        }

        /**
         * Builds the card as a vertical LinearLayout: a bold title, a message, then a
         * right-aligned row with the dismiss and update buttons. It uses 32dp side margins and
         * padding, with the bottom padding halved.
         */
        private View createUpdateNotifyView(){
            LinearLayout layout = new LinearLayout(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            int margin = ResourceUtils.dpToPx(getContext(),32);
            layoutParams.rightMargin = margin;
            layoutParams.leftMargin = margin;
            layoutParams.gravity = Gravity.CENTER;
            layout.setLayoutParams(layoutParams);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(margin,margin,margin,margin/2);
            layout.setBackground(createBg());
            TextView titleView = new TextView(getContext());
            titleView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20f);
            titleView.setTypeface(null,Typeface.BOLD);
            titleView.setTextColor(Color.BLACK);
            titleView.setText("New version available");
            layout.addView(titleView);
            TextView informationView = new TextView(getContext());
            LinearLayout.LayoutParams informationViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            informationViewParams.topMargin = ResourceUtils.dpToPx(getContext(),16);
            informationView.setLayoutParams(informationViewParams);
            informationView.setTextColor(Color.BLACK);
            informationView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f);
            informationView.setText("Please, update app to new version");
            layout.addView(informationView);
            LinearLayout linearLayout = new LinearLayout(getContext());
            LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            buttonRowParams.topMargin = ResourceUtils.dpToPx(getContext(),8);
            linearLayout.setLayoutParams(buttonRowParams);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.RIGHT);
            layout.addView(linearLayout);
            Button cancelButton = new Button(getContext());
            LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            cancelButtonParams.rightMargin = ResourceUtils.dpToPx(getContext(),32);
            cancelButton.setLayoutParams(cancelButtonParams);
            cancelButton.setTypeface(null,Typeface.BOLD);
            cancelButton.setTextColor(Color.parseColor("#009688"));
            // The dismiss label is chosen once, at build time, from the force-update flag:
            // "FINISH" when forced, "NO, THANKS" otherwise.
            cancelButton.setText((appConfig.isForceUpdate()?"Finish":"No, Thanks").toUpperCase());
            cancelButton.setBackgroundColor(Color.TRANSPARENT);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f);
            linearLayout.addView(cancelButton);
            Button okButton = new Button(getContext());
            LinearLayout.LayoutParams okButtonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            okButton.setLayoutParams(okButtonParams);
            okButton.setTextColor(Color.parseColor("#009688"));
            okButton.setText("Update".toUpperCase());
            okButton.setTypeface(null,Typeface.BOLD);
            okButton.setBackgroundColor(Color.TRANSPARENT);
            okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f);
            linearLayout.addView(okButton);

            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a forced update, dismissing ends the whole app process rather than
                    // returning to the activity that launched the prompt.
                    if(appConfig.isForceUpdate()){
                        Process.killProcess(Process.myPid());
                    }else {
                        ((Activity)getContext()).finish();
                    }
                }
            });
            okButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent();
                        // The link comes from the update_link config value and falls back to the
                        // Play Store listing for this package name. If the viewer can't be
                        // started, for example when no app handles the URI, the error is printed
                        // and the screen stays open.
                        i.setData(Uri.parse(appConfig.getString("update_link","https://play.google.com/store/apps/details?id="+getContext().getPackageName())));
                        i.setAction(Intent.ACTION_VIEW);
                        getContext().startActivity(i);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consume clicks on the dialog so they don't reach the dismissing backdrop
                }
            });
            return layout;
        }

        private void initial(){
            // appConfig must be set before createUpdateNotifyView runs, because the card reads the
            // force-update flag while it is built.
            appConfig = AppConfig.getInstance(getContext());
            // Tapping the backdrop outside the card closes the prompt unless the update is forced.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!appConfig.isForceUpdate()){
                        ((Activity)getContext()).finish();
                    }
                }
            });
            // Semi-transparent black backdrop behind the card.
            setBackgroundColor(Color.parseColor("#90000000"));
            addView(createUpdateNotifyView());
        }
    }
}
