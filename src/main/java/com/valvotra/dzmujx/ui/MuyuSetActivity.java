/*
 * Lets the user edit stored settings: a text, manual or auto mode with an interval in seconds for
 * auto, a music choice, vibration and sound switches, and a chosen skin and sound picked from two
 * grids. initViews binds the views and attaches listeners, then initData loads the stored
 * preferences into them and builds both grids. Switch, skin and sound choices go to the default
 * SharedPreferences at once. Text, mode, interval and music are held in fields and written only by
 * saveChanges, which runs when the screen is left by its back control or the system back.
 */
package com.valvotra.dzmujx.ui;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;
import com.valvotra.dzmujx.R;
import com.valvotra.dzmujx.adapter.SkinAdapter;
import com.valvotra.dzmujx.adapter.SoundAdapter;
import com.valvotra.dzmujx.bean.SkinBean;
import com.valvotra.dzmujx.bean.SoundBean;
import com.valvotra.dzmujx.csjad.CSJADUtil;
import com.valvotra.dzmujx.utils.AssetUtil;
import com.valvotra.dzmujx.utils.Constants;
import com.valvotra.dzmujx.utils.CustomizeItemDecoration;
import com.valvotra.dzmujx.utils.RecyclerItemClickListener;
import com.valvotra.dzmujx.utils.StatusBarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * One activity listens to the back control, both radio groups, the seek bar and both switches, and
 * each callback tells its source apart by view ID.
 */
public class MuyuSetActivity extends AppCompatActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    private SharedPreferences sp;
    private RelativeLayout rl_automode;
    private EditText et_text;
    private RadioGroup rg_mode;
    private SeekBar sb_duraction;
    /**
     * These pending values are written only in saveChanges: sp_automode_duraction is in seconds,
     * and sp_music is a child index in rg_music.
     */
    private int sp_mode;
    private int sp_automode_duraction;
    private String sp_text;
    private RadioGroup rg_music;
    private RadioButton rb_music_off;
    private RadioButton rb_music1;
    private RadioButton rb_music2;
    private RadioButton rb_music3;
    private TextView tv_duraction;
    private int sp_music;
    /**
     * Every preview tap uses this pool, which onDestroy releases; up to five samples can sound at
     * once.
     */
    private final SoundPool mSoundPool = new SoundPool.Builder().setMaxStreams(5).build();
    private CSJADUtil csjadUtil;
    private RecyclerView mRecyclerview_skin;
    private ArrayList<Bitmap> skinBitmaps;
    private ArrayList<SkinBean> list_skins;
    private SwitchCompat switch_vibrate;
    private SwitchCompat switch_sound;
    private boolean isShakeOn;
    private boolean isSoundOn;
    private RecyclerView mRecyclerview_sound;
    /**
     * Each entry describes the sound with the same index in the asset list, so the list is
     * expected to hold at most ten files.
     */
    private String soundtype[] = {"洪亮","金属","空灵","清脆","嘈杂","响亮","磁性","细腻","低沉","厚实"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muyuset);
        MobclickAgent.onEvent(this, "EnterMuyuSetActivity");
        StatusBarUtil.transStatusBar(this);
        // initViews must run first, because initData pushes stored values into the views. The
        // listeners are already attached by then, so rg_mode.check, setProgress and setChecked in
        // initData fire the callbacks. Those callbacks set rl_automode's visibility and write the
        // same preference values back.
        initViews();
        initData();
    }

    /**
     * Builds the sound grid from the names AssetUtil returns, which playSound reads under sounds/.
     * It marks the stored choice and which entries are open. Example: a stored opensound of {"4"}
     * becomes {"0","1","2","4"}, so items 0, 1, 2 and 4 open. When Constants.ifShowAd is false
     * every item opens.
     */
    private void initSounds() {
        final ArrayList<String> list = AssetUtil.getSoundListfromAssets(this);
        int sp_sound = sp.getInt("sound", 0);
        Set<String> opensounds = sp.getStringSet("opensound",null);
        Set<String> set = new HashSet<>();
        if (opensounds != null) {
            set.addAll(opensounds);
        }
        // 前三个音效默认解锁
        set.add("0");
        set.add("1");
        set.add("2");
        // The merged set is written back, so the three default entries are stored even on a first
        // run.
        sp.edit().putStringSet("opensound", set).apply();
        final ArrayList<SoundBean> list_sounds = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            SoundBean soundBean = new SoundBean();
            soundBean.setSoundname(list.get(i));
            soundBean.setChoose(i == sp_sound);
            soundBean.setDes(soundtype[i]);
            if (set.contains("" + i)||!Constants.ifShowAd) {
                soundBean.setOpen(true);
            }
            list_sounds.add(soundBean);
        }
        final SoundAdapter adapter = new SoundAdapter(this);
        adapter.setList(list_sounds);
        mRecyclerview_sound.setAdapter(adapter);
        mRecyclerview_sound.addOnItemTouchListener(new RecyclerItemClickListener(this, mRecyclerview_sound, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The preview plays on every tap, even on the item already chosen. For that item
                // only the save and the grid refresh are skipped.
                playSound("sounds/" + list_sounds.get(position).getSoundname());
                if (position == sp.getInt("sound", 0)) {
                    return;
                }
                for (SoundBean bean : list_sounds) {
                    bean.setChoose(false);
                }
                // The choice is saved at once, not through saveChanges. Every bean was cleared
                // first, so exactly one item shows as chosen.
                sp.edit().putInt("sound", position).apply();
                list_sounds.get(position).setChoose(true);
                adapter.setList(list_sounds);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    /**
     * Builds the skin grid the same way as initSounds. skinBitmaps must already be loaded by
     * initData, and list_skins is kept in a field for the click handler.
     */
    private void initSkins() {
        list_skins = new ArrayList<>();
        int sp_skin = sp.getInt("skin", 0);
        Set<String> openskins = sp.getStringSet("openskin",null);
        Set<String> set = new HashSet<>();
        if (openskins != null) {
            set.addAll(openskins);
        }
        // 前三个皮肤默认解锁
        set.add("0");
        set.add("1");
        set.add("2");
        sp.edit().putStringSet("openskin", set).apply();
        for (int i = 0; i < skinBitmaps.size(); i++) {
            SkinBean skinBean = new SkinBean();
            skinBean.setBitmap(skinBitmaps.get(i));
            skinBean.setChoose(i == sp_skin);
            if (set.contains("" + i)||!Constants.ifShowAd) {
                skinBean.setOpen(true);
            }
            list_skins.add(skinBean);
        }
        final SkinAdapter adapter = new SkinAdapter(MuyuSetActivity.this);
        adapter.setList(list_skins);
        mRecyclerview_skin.setAdapter(adapter);
        mRecyclerview_skin.addOnItemTouchListener(new RecyclerItemClickListener(MuyuSetActivity.this, mRecyclerview_skin, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                final SkinBean skinBean = list_skins.get(position);
                for (SkinBean bean : list_skins) {
                    bean.setChoose(false);
                }
                sp.edit().putInt("skin",position).apply();
                skinBean.setChoose(true);
                adapter.setList(list_skins);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    /**
     * Reads stored values with these defaults: Constants.DEFAULTTEXT for the text, mode 0
     * (manual), a 3-second interval, music 0, and both switches on.
     */
    private void initData() {
        csjadUtil = new CSJADUtil(this);
        // sp must be set before the switches are changed below, because their listener writes
        // through it.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        skinBitmaps = AssetUtil.getSkinBitmapsfromAssets(this);
        sp_text = sp.getString("text",Constants.DEFAULTTEXT);
        sp_mode = sp.getInt("mode",0);
        sp_automode_duraction = sp.getInt("duraction",3);
        sp_music = sp.getInt("music",0);
        // The stored text is shown only as a hint, so the field starts empty and saveChanges keeps
        // the old text unless something is typed.
        et_text.setHint(sp_text);
        if (sp_mode == 0) {
            rg_mode.check(R.id.rb_mode_manual);
        } else  {
            rg_mode.check(R.id.rb_mode_auto);
        }
        sb_duraction.setProgress(sp_automode_duraction,true);
        tv_duraction.setText(sp_automode_duraction+"秒");
        isShakeOn = sp.getBoolean("isshake", true);
        isSoundOn = sp.getBoolean("issound", true);
        switch_vibrate.setChecked(isShakeOn);
        switch_sound.setChecked(isSoundOn);
        // The music buttons stand in the order of their values: off, then tracks 1 to 3.
        ((RadioButton) rg_music.getChildAt(sp_music)).setChecked(true);
        // Both grids are built last, once sp and skinBitmaps are ready.
        initSkins();
        initSounds();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back control saves before finishing; onBackPressed handles the system back.
                saveChanges();
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pool's samples, so playSound must not run after this.
        mSoundPool.release();
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        saveChanges();
    }

    /**
     * Blank or whitespace-only text is not stored, so the previous text stays. The other three
     * values are always written, even if unchanged.
     */
    private void saveChanges() {
        String sptext = et_text.getText().toString().trim();
        if (!TextUtils.isEmpty(sptext)) {
            sp.edit().putString("text",sptext).apply();
        }
        sp.edit().putInt("mode",sp_mode).apply();
        sp.edit().putInt("duraction",sp_automode_duraction).apply();
        sp.edit().putInt("music",sp_music).apply();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getId() == R.id.rg_mode) {
            switch (checkedId) {
                case R.id.rb_mode_manual:
                    // 0 means manual and 1 means auto. initData treats any non-zero stored value as
                    // auto.
                    sp_mode = 0 ;
                    rl_automode.setVisibility(View.GONE);
                    break;
                case R.id.rb_mode_auto:
                    sp_mode = 1 ;
                    rl_automode.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (group.getId() == R.id.rg_music) {
            // The value is the checked button's position among rg_music's children, the same index
            // initData passes to getChildAt. For example, the third child gives 2.
            sp_music = group.indexOfChild(group.findViewById(checkedId));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This also fires for programmatic changes, so the value set in initData is read back here.
        // The value is in seconds.
        sp_automode_duraction = progress;
        tv_duraction.setText(progress+"秒");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void playSound(String selected_sound) {
        try {
            // The screen's one pool loads the sample on each tap. load is asynchronous, so play
            // waits for the load-complete callback, and the sample is unloaded once it plays. The
            // play arguments are full volume left and right, priority 1, loop 0 (play once) and
            // normal rate.
            // openFd needs an uncompressed asset. A failure is only logged, and nothing plays.
            AssetFileDescriptor afd = getAssets().openFd(selected_sound);
            mSoundPool.load(afd, 1);
            afd.close();
            // This is set after the load is queued. Each tap replaces the pool's single listener,
            // and each listener plays and unloads whichever sample has just finished loading.
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    soundPool.play(sampleId, 1, 1, 1, 0, 1);
                    soundPool.unload(sampleId);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        rl_automode = findViewById(R.id.rl_automode);
        et_text = findViewById(R.id.et_text);
        rg_mode = findViewById(R.id.rg_mode);
        tv_duraction = findViewById(R.id.tv_duraction);
        sb_duraction = findViewById(R.id.sb_duraction);
        rg_music = findViewById(R.id.rg_music);
        rb_music_off = findViewById(R.id.rb_music_off);
        rb_music1 = findViewById(R.id.rb_music1);
        rb_music2 = findViewById(R.id.rb_music2);
        rb_music3 = findViewById(R.id.rb_music3);
        switch_vibrate = findViewById(R.id.switch_vibrate);
        switch_sound = findViewById(R.id.switch_sound);
        mRecyclerview_skin = findViewById(R.id.recyclerview_skin);
        rg_mode.setOnCheckedChangeListener(this);
        rg_music.setOnCheckedChangeListener(this);
        sb_duraction.setOnSeekBarChangeListener(this);
        switch_vibrate.setOnCheckedChangeListener(this);
        switch_sound.setOnCheckedChangeListener(this);

        mRecyclerview_sound = findViewById(R.id.recyclerview_sound);
        // The sound grid has five columns and the skin grid four.
        GridLayoutManager soundLayoutManager = new GridLayoutManager(this, 5);
        mRecyclerview_sound.setLayoutManager(soundLayoutManager);
        mRecyclerview_sound.addItemDecoration(new CustomizeItemDecoration(5, 5));
        GridLayoutManager skinLayoutManager = new GridLayoutManager(this, 4);
        mRecyclerview_skin.setLayoutManager(skinLayoutManager);
        mRecyclerview_skin.addItemDecoration(new CustomizeItemDecoration(5, 4));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches write their preference the moment they change, including the change
        // initData makes.
        switch (buttonView.getId()) {
            case R.id.switch_vibrate:
                sp.edit().putBoolean("isshake", isChecked).apply();
                break;
            case R.id.switch_sound:
                sp.edit().putBoolean("issound", isChecked).apply();
                break;

        }
    }
}
