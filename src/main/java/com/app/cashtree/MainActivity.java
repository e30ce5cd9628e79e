/*
 * Runs the main tree screen. The user waters the tree, or fertilizes it by watching a rewarded ad,
 * to earn experience, and levels up for balance once experience reaches 100. A persistent listener
 * on the user's database record copies level, balance, experience and watering state into fields
 * and views. It then loads that level's tier values from the shared settings node and only
 * afterwards shows the action buttons. All times are whole hours since the epoch, compared with
 * the stored watering and visit hours, and each watering also schedules an alarm that
 * AlarmReceiver turns into a reminder.
 */
package com.app.cashtree;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {
    ImageView menu, damlaSulama, coin, seviyeAtlaButon, gubreButton;
    TextView seviye, bakiye, tecrübeText;
    ProgressBar progressBar;
    FirebaseDatabase database;
    private FirebaseAuth mAuth;
    DatabaseReference userData, sistemData;
    ValueEventListener userListener;
    /**
     * All of these are whole hours since the epoch: the last watering hour read from the database,
     * the hours since then, the current hour, and the hour this screen opened.
     */
    long databaseZaman, gecenZaman, güncelZaman, şimdikiZiyaret;
    /**
     * Holds the experience gained per watering and per fertilizing for the current tier, plus the
     * stored experience and level from the latest snapshot.
     */
    int eklenecekTecrübe, güncelTecrübe, eklenecekGubreTecrübe, güncelSeviye;
    /**
     * Raw strings from the database: the watering flag, where "True" allows watering, and the
     * interstitial switch, where "Aktif" turns ads on.
     */
    String toplanabilirlik, geçiş;
    /**
     * Balance added on level up, set by the tier lookup, so it stays null until the settings read
     * completes.
     */
    Double seviyeAtlamaGeliri;
    AlarmManager alarmManager;
    PendingIntent broadcast;
    Intent notificationIntent;
    double güncelBakiye;
    ConstraintLayout loading;
    /**
     * Amount passed to UpLevel, chosen from the level tier when leveling up.
     */
    double miktar = 0.0;
    private InterstitialAd mInterstitialAd;
    /**
     * Reads the automatic time setting from Settings.Global on API 17 and later and from
     * Settings.System before that. A missing value defaults to 0 and counts as not automatic.
     */
    public boolean isTimeAutomatic(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(c.getContentResolver(),
                    Settings.Global.AUTO_TIME, 0) == 1;
        } else {
            return Settings.System.getInt(c.getContentResolver(),
                    Settings.System.AUTO_TIME, 0) == 1;
        }
    }

    private RewardedVideoAd mRewardedVideoAd;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Hours are counted from the device clock, so a manually set clock brings up the blocking
        // Dialogiki. setCancelable on the fragment keeps Back from closing it.
        if(!isTimeAutomatic(getApplicationContext())){
            Dialogiki dialog = new Dialogiki();
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(),"example dialog");
        }
        loading=findViewById(R.id.loading);
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Reloads after every close so the next watering can show a fresh interstitial.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });


        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        notificationIntent = new Intent(this, AlarmReceiver.class);
        // Request code 100 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
        // every zamanla call replaces the pending alarm instead of adding another.
        broadcast = PendingIntent.getBroadcast(this, 100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();
        // Needs a signed-in user, because the record is keyed by that user's uid under
        // Kullanıcılar.
        userData = database.getReference("Kullanıcılar").child(mAuth.getCurrentUser().getUid());
        sistemData = database.getReference("Sistem Ayarları");
        progressBar = findViewById(R.id.progressBar);
        menu = findViewById(R.id.menu);
        seviye = findViewById(R.id.seviye);
        bakiye = findViewById(R.id.bakiye);
        damlaSulama = findViewById(R.id.damlaSulama);
        seviyeAtlaButon = findViewById(R.id.seyiyeAtlaButon);
        coin = findViewById(R.id.coin);
        tecrübeText = findViewById(R.id.tecrübeText);
        gubreButton = findViewById(R.id.gubre);
        gubreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gubreleme();
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Menu.class);
                startActivity(intent);
            }
        });

        progressBar.getProgressDrawable().setColorFilter(
                Color.RED, PorterDuff.Mode.SRC_IN);

        seviyeAtlaButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seviyeAtla();
            }
        });

        damlaSulama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                damlaSulama();
            }
        });

        // Hour of opening, fixed for this activity's lifetime and compared against SonZiyaret on
        // every snapshot.
        şimdikiZiyaret = System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS;
        // Fires once with the current record and again after every change, including this
        // activity's own writes, so the fields follow the latest stored values.
        userListener = userData.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                databaseZaman = Long.valueOf(dataSnapshot.child("SulamaZamanı").getValue().toString());
                güncelTecrübe = Integer.valueOf(dataSnapshot.child("Tecrübe").getValue().toString());
                toplanabilirlik = dataSnapshot.child("Sulama").getValue().toString();
                progressBar.setProgress(Integer.parseInt(dataSnapshot.child("Tecrübe").getValue().toString()));
                seviye.setText("Level " + dataSnapshot.child("Seviye").getValue().toString());
                bakiye.setText("$" + dataSnapshot.child("Bakiye").getValue().toString());
                güncelSeviye = Integer.valueOf(dataSnapshot.child("Seviye").getValue().toString());

                // Tier values depend on the level just read, so the settings are fetched once per
                // user snapshot, after the level is known.
                sistemData.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        geçiş = dataSnapshot.child("Geçiş Reklamları").getValue().toString();
                        // Tiers cover levels up to 3, then 4 to 5, then 6 to 7, then 8 and above.
                        // For example, level 5 takes the 3-5 keys.
                        if (güncelSeviye <= 3) {
                            eklenecekTecrübe = Integer.valueOf(dataSnapshot.child("1-3 Seviye Sulama Exp").getValue().toString());
                            eklenecekGubreTecrübe = Integer.valueOf(dataSnapshot.child("1-3 Seviye Gübre Exp").getValue().toString());
                            seviyeAtlamaGeliri = Double.valueOf(dataSnapshot.child("1-3 Seviye Atlama Geliri").getValue().toString());
                            Log.d("Kontrol", eklenecekTecrübe + "/" + eklenecekGubreTecrübe + "/" + seviyeAtlamaGeliri);
                        } else if (güncelSeviye <= 5) {
                            eklenecekTecrübe = Integer.valueOf(dataSnapshot.child("3-5 Seviye Sulama Exp").getValue().toString());
                            eklenecekGubreTecrübe = Integer.valueOf(dataSnapshot.child("3-5 Seviye Gübre Exp").getValue().toString());
                            seviyeAtlamaGeliri = Double.valueOf(dataSnapshot.child("3-5 Seviye Atlama Geliri").getValue().toString());
                            Log.d("Kontrol", eklenecekTecrübe + "/" + eklenecekGubreTecrübe + "/" + seviyeAtlamaGeliri);
                        } else if (güncelSeviye <= 7) {
                            eklenecekTecrübe = Integer.valueOf(dataSnapshot.child("5-7 Seviye Sulama Exp").getValue().toString());
                            eklenecekGubreTecrübe = Integer.valueOf(dataSnapshot.child("5-7 Seviye Gübre Exp").getValue().toString());
                            seviyeAtlamaGeliri = Double.valueOf(dataSnapshot.child("5-7 Seviye Atlama Geliri").getValue().toString());
                            Log.d("Kontrol", eklenecekTecrübe + "/" + eklenecekGubreTecrübe + "/" + seviyeAtlamaGeliri);
                        } else {
                            eklenecekTecrübe = Integer.valueOf(dataSnapshot.child("7 Sonrası Sulama Exp").getValue().toString());
                            eklenecekGubreTecrübe = Integer.valueOf(dataSnapshot.child("7 Sonrası Gübre Exp").getValue().toString());
                            seviyeAtlamaGeliri = Double.valueOf(dataSnapshot.child("7 Sonrası Seviye Geliri").getValue().toString());
                            Log.d("Kontrol", eklenecekTecrübe + "/" + eklenecekGubreTecrübe + "/" + seviyeAtlamaGeliri);
                        }
                        // The buttons appear only now, once every tier value their click handlers
                        // use has been set.
                        damlaSulama.setVisibility(View.VISIBLE);
                        gubreButton.setVisibility(View.VISIBLE);
                        seviyeAtlaButon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
                System.out.println("/// : " + güncelSeviye);

                güncelBakiye = Double.valueOf(dataSnapshot.child("Bakiye").getValue().toString());
                // The text caps at 100 even when stored experience is higher; for example, 130
                // shows %100.
                if (Integer.valueOf(dataSnapshot.child("Tecrübe").getValue().toString()) >= 100) {
                    tecrübeText.setText("Exp : %100");
                } else {
                    tecrübeText.setText("Exp : %" + dataSnapshot.child("Tecrübe").getValue().toString());
                }
                // A gap of 24 or more hours since the last visit resets the account. For example,
                // a stored visit hour of 1000 and an opening hour of 1030 gives 30. A stored visit
                // of 0 marks a fresh or already reset record, so the reset runs without the
                // notice.
                if (şimdikiZiyaret - Long.valueOf(dataSnapshot.child("SonZiyaret").getValue().toString()) >= 24) {
                    if (Long.valueOf(dataSnapshot.child("SonZiyaret").getValue().toString() )!= 0 ) {
                        Dialog dialog = new Dialog();
                        dialog.show(getSupportFragmentManager(), "example dialog");
                    }
                    sifirla(userData);
                } else {
                    System.out.println("********************************");
                    // Otherwise the visit hour is refreshed, so the 24-hour window restarts from
                    // now.
                    userData.child("SonZiyaret").setValue(System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS);
                }
                // The loading overlay hides once the first snapshot has been processed.
                loading.setVisibility(View.GONE);
            }



            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        // databaseZaman may still be 0 here because the listener answers asynchronously;
        // damlaSulama calls kontrol again before using gecenZaman.
        güncelZaman = System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS;
        kontrol();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the persistent listener so snapshots no longer update this destroyed activity's
        // views.
        userData.removeEventListener(userListener);
    }

    /**
     * Writes the starting state: zero balance, experience and times, watering allowed, and level
     * 1. Each child is a separate write, so the listener can fire between them.
     */
    static void sifirla(DatabaseReference userData) {
        userData.child("Bakiye").setValue(0);
        userData.child("SonZiyaret").setValue(0);
        userData.child("Tecrübe").setValue(0);
        userData.child("Sulama").setValue("True");
        userData.child("SulamaZamanı").setValue(0);
        userData.child("Seviye").setValue(1);
    }

    private void seviyeAtla() {
        // The bar's progress mirrors the stored experience, so leveling up needs at least 100.
        if (progressBar.getProgress() >= 100) {
            userData.child("Seviye").setValue(güncelSeviye + 1);
            userData.child("Tecrübe").setValue(0);
            // Uses the balance and tier income from the latest snapshot; for example, 2.5 plus an
            // income of 1.0 writes 3.5.
            güncelBakiye = güncelBakiye + seviyeAtlamaGeliri;
            userData.child("Bakiye").setValue(güncelBakiye);
            kontrol();
            // miktar uses the same tier bounds as the income lookup but fixed values; level 6
            // gives 2.0, which is sent to UpLevel as the string "2.0".
            if (güncelSeviye <= 3) {
                miktar = 1.0;
            } else if (güncelSeviye <= 5) {
                miktar = 1.5;
            } else if (güncelSeviye <= 7) {
                miktar = 2.0;
            } else {
                miktar = 2.5;
            }
            Intent intent = new Intent(getApplicationContext(), UpLevel.class);
            intent.putExtra("miktar",Double.toString(miktar));
            System.out.println("*****0 "+miktar);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "You don't have enough experience to jump level. When the experience bar is full, you can skip the level.", Toast.LENGTH_LONG).show();
        }
    }


    private void gubreleme() {
        // Fertilizing works only while a rewarded ad is loaded, and the experience is granted in
        // onRewardedVideoCompleted.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            Toast.makeText(getApplicationContext(), "The tree does not need minerals yet", Toast.LENGTH_SHORT).show();
        }
    }

    private void damlaSulama() {
        // Refreshes gecenZaman against the latest watering hour before it is tested.
        kontrol();
        userData.child("SonZiyaret").setValue(System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS);
        // Four or more hours since the last watering reopens watering even if the stored flag is
        // still "False". For example, after watering at hour 1000, hour 1003 gives 3 and is
        // refused, while hour 1004 passes.
        if (gecenZaman >= 4) {
            userData.child("Sulama").setValue("True");
            toplanabilirlik = "True";
        }
        if (toplanabilirlik.equals("True")) {
            // The interstitial shows only when the settings switch is "Aktif" and an ad has
            // finished loading; otherwise watering goes ahead without it.
            if(geçiş.equals("Aktif")){
                if(mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
            tecrübeEkle(eklenecekTecrübe);
            // 242 minutes is four hours and two minutes, so the reminder arrives just after the
            // next watering becomes allowed.
            zamanla(242);
            // This only predicts the toast from the old experience; the level itself rises only
            // through seviyeAtla.
            if (güncelTecrübe + eklenecekTecrübe >= 100) {
                Toast.makeText(getApplicationContext(), "Level up! You will be a good farmer...", Toast.LENGTH_LONG).show();
            }
            güncelZaman = System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS;
            // Storing the hour with the flag "False" closes watering until four hours pass.
            userData.child("SulamaZamanı").setValue(güncelZaman);
            userData.child("Sulama").setValue("False");
            Toast.makeText(getApplicationContext(), "Irrigation Completed", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(), "It's not time for tree watering yet. The tree needs water once every 4 hours.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the last stored experience plus the gain, so it relies on güncelTecrübe having been
     * refreshed by the listener.
     */
    private void tecrübeEkle(int eklenecekTecrübe) {
        userData.child("Tecrübe").setValue(güncelTecrübe + eklenecekTecrübe);
    }

    private void kontrol() {
        // Both hours are floored, so watering at 10:59 and checking at 14:00 gives 14 - 10 = 4
        // even though only 3 hours 1 minute passed.
        güncelZaman = System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS;
        gecenZaman = güncelZaman - databaseZaman;
    }



    /**
     * A new rewarded ad is requested at start and again after each one closes.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Tells the user that fertilizing is available now that an ad is ready.
        Toast.makeText(this, "Mineral Time!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewarded(RewardItem reward) {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Loads the next ad so fertilizing can become possible again.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }


    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoCompleted() {
        // Fertilizing counts as a visit and adds the tier's fertilizer experience once the full
        // video has been watched.
        kontrol();
        userData.child("SonZiyaret").setValue(System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS);
        tecrübeEkle(eklenecekGubreTecrübe);
        if (güncelTecrübe + eklenecekGubreTecrübe >= 100) {
            Toast.makeText(getApplicationContext(), "Level up! You will be a good farmer...", Toast.LENGTH_LONG).show();
        }
        Toast.makeText(getApplicationContext(), "Mineral Given", Toast.LENGTH_LONG).show();
    }

    /**
     * Schedules an exact wake-up alarm dakika minutes from now that broadcasts to AlarmReceiver.
     */
    public void zamanla(int dakika) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, dakika);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), broadcast);
    }
}
