/*
 * Shows a permission notice screen, asks through Permission for six runtime permissions and, once
 * they are granted, sends the user on to Activity_Intro with the launch intent's data and extras.
 * onCreate sizes the layout. It then either moves on at once when all six are already held, or
 * arms the button to start the request. The Permission callback closes the screen on refusal. On
 * API 23 it also needs the draw-over-other-apps permission or a stored "firstCheck" flag, asked
 * for through dialogs and the settings screen and checked again in onActivityResult.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvaria.sisa.com.util.Permission;

/**
 * Permission gate shown before Activity_Intro. It forwards the launch intent's data URI and extras and closes
 * itself once the user gets past it.
 */
public class activity_Access extends Activity implements Permission.PermissionResponse {

    /**
     * Created in onCreate with this activity as both context and response listener; the button
     * handler uses it later.
     */
    Permission permission;
    DisplayMetrics dm;
    LinearLayout.LayoutParams containerParams = null;

    /**
     * Prefs file "marshmallowOverlay" holds the "firstCheck" flag; once it is true, the API 23
     * overlay prompt is skipped on later launches. marshmallowEdit is its editor, written from the
     * dialog handlers.
     */
    SharedPreferences marshmallowPref;
    SharedPreferences.Editor marshmallowEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_access);

        marshmallowPref = getSharedPreferences("marshmallowOverlay", MODE_PRIVATE);
        marshmallowEdit = marshmallowPref.edit();

        dm = getApplicationContext().getResources().getDisplayMetrics();

        // Width is screen width divided by 1.16129, e.g. 1080 px gives 930 px; -2 is WRAP_CONTENT,
        // so the panel height follows its content.
        containerParams = new LinearLayout.LayoutParams((int) (dm.widthPixels / 1.16129), -2, 0.0f);
        findViewById(R.id.layoutPermission).setLayoutParams(containerParams);

        // Button height is screen height divided by 15.5789, e.g. 1920 px gives about 123 px after
        // the int cast drops the fraction. containerParams is replaced rather than changed, so the
        // panel keeps its own params.
        containerParams = new LinearLayout.LayoutParams((int) (dm.widthPixels / 1.16129), (int) (dm.heightPixels / 15.5789), 0.0f);
        findViewById(R.id.btnAccessAuthority).setLayoutParams(containerParams);

        ((TextView) findViewById(R.id.txtInfo)).setText("YBM NET 에서\n회원님들께 알려드립니다.");
        ((TextView) findViewById(R.id.txtSideProfile)).setText("2017년 3월 23일부터 시행되는 정보통신망법령에 근거하여\n서비스 이용에 꼭 필요한 항목만 필수 접근하고 있습니다.");
        try {

            // An exception from building the helper or checking falls to the catch, which shows a
            // dialog that cannot be cancelled and whose only button closes the activity.
            permission = new Permission(activity_Access.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.GET_ACCOUNTS},
                    activity_Access.this);
            // When all six are already held the screen is skipped without a tap; otherwise the
            // request starts only from the button, and the outcome arrives through Permission(...)
            // below.
            if (permission.isPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.GET_ACCOUNTS})) {
                nextActivity();

            } else {
                findViewById(R.id.btnAccessAuthority).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            permission.checkPermission(null, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
            builder.setMessage("관리자에게 문의바랍니다.")
                    .setCancelable(false)
                    .setPositiveButton("확인",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * getData() may be null. It is passed on as is, with the extras. finish() keeps Back from returning to this
     * screen.
     */
    public void nextActivity() {
        Uri intentShare = getIntent().getData();
        Intent intent = new Intent(activity_Access.this, Activity_Intro.class);
        intent.setData(intentShare);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }

    /**
     * A refusal closes the screen without going on. The overlay step applies only when SDK_INT
     * equals 23 exactly, so at every other level a grant goes straight on.
     */
    @Override
    public void Permission(boolean isPermission, boolean isAccess) {
        if (isPermission) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                // The stored flag lets a user who already declined once pass without being asked
                // again.
                if (Settings.canDrawOverlays(activity_Access.this) || marshmallowPref.getBoolean("firstCheck", false)) {
                    nextActivity();
                } else {
                    marshmallowOverlayCheck();
                }
            } else {
                nextActivity();
            }
        } else {
            finish();
        }
    }

    /**
     * Both dialogs are non-cancelable, so the user must pick a button. Confirm opens the system
     * overlay settings for this package with request code 3333, handled in onActivityResult;
     * decline shows a second notice whose button stores firstCheck and goes on.
     */
    private void marshmallowOverlayCheck() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
        builder.setMessage("동영상 백그라운드 플레이를 위해 다른 앱 위에 표시되는 앱 권한이 필요합니다.");
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 3333);
            }
        });
        builder.setNegativeButton("거부", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

                AlertDialog.Builder builder2 = new AlertDialog.Builder(new ContextThemeWrapper(activity_Access.this, android.R.style.Theme_Holo_Light_Dialog));
                builder2.setMessage("설정 -> 애플리케이션 관리자 -> 추가메뉴 -> 다른 앱 위에 표시되는 앱에서 변경 가능합니다.");
                builder2.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        marshmallowEdit.putBoolean("firstCheck", true);
                        // commit() writes synchronously, so the flag is saved before nextActivity
                        // finishes this activity.
                        marshmallowEdit.commit();
                        dialog.dismiss();
                        nextActivity();
                    }
                });
                builder2.setCancelable(false);
                builder2.show();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read; the overlay permission is queried directly. Both branches end in
        // nextActivity, the second after storing firstCheck.
        if (requestCode == 3333 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(activity_Access.this)) {
                nextActivity();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
                builder.setMessage("설정 -> 애플리케이션 관리자 -> 추가메뉴 -> 다른 앱 위에 표시되는 앱에서 변경 가능합니다.");
                builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        marshmallowEdit.putBoolean("firstCheck", true);
                        marshmallowEdit.commit();
                        dialog.dismiss();
                        nextActivity();
                    }
                });
                builder.setCancelable(false);
                builder.show();
            }
        }
    }
}
