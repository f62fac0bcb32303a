/*
 * Gives every screen a common setup order: setContentView inflates the layout, fills the @Bind
 * fields by reflection, makes the toolbar's left icon finish the screen, and then calls setupView
 * and setListener in that order. Subclasses override these two hooks and call super, so each
 * level's views are ready before its listeners are wired. The toolbar helpers look their views up
 * on every call and do nothing when the layout has no toolbar.
 */
package com.downloader.blueberry.aactivity;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.downloader.blueberry.R;
import com.downloader.blueberry.utils.binding.Bind;

import java.lang.reflect.Field;

/**
 * Base of the app's screens. setContentView fills the @Bind fields, wires the toolbar
 * (include_toolbar: left icon goes back, middle title, right icon), then calls setupView() and
 * setListener() once.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Runs its messages on the main thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must come before setupView and setListener, because subclasses use the bound
        // fields there; before this runs, for example early in onCreate, those fields are still
        // null.
        bindViews();
        // The left toolbar icon finishes the screen unless setLeftClickListener sets another action.
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // setupView runs before setListener, so the listeners see views that are already filled
        // in.
        setupView();
        setListener();
    }

    /**
     * Sets each @Bind field of this class and of its superclasses up to BaseActivity to the view
     * with that id (null when the layout has none).
     */
    private void bindViews() {
        // The walk stops at BaseActivity, so its own fields and those of AppCompatActivity are
        // never scanned. A class two levels down, such as SearchMusicOkActivity, binds its own
        // fields and those of BaseMusicActivity.
        for (Class<?> cls = getClass(); cls != BaseActivity.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                Bind bind = field.getAnnotation(Bind.class);
                if (bind != null) {
                    // The bound fields are private to the subclasses, so access has to be opened
                    // before set is called.
                    field.setAccessible(true);
                    try {
                        field.set(this, findViewById(bind.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    protected void setupView() {
    }

    protected void setListener() {
    }

    /**
     * Also shows the title in the toolbar's middle.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // A null title becomes a null text instead of the string "null".
        setMiddleTitle(title == null ? null : title.toString());
    }

    public void setMiddleTitle(String title) {
        TextView tvTitle = findViewById(R.id.tv_toolbar_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setRightIcon(int resId) {
        ImageView ivRight = findViewById(R.id.ib_toolbar_right);
        if (ivRight != null) {
            ivRight.setImageResource(resId);
        }
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        View left = findViewById(R.id.ib_toolbar_left);
        if (left != null) {
            left.setOnClickListener(listener);
        }
    }

    public void setRightClickListener(View.OnClickListener listener) {
        View right = findViewById(R.id.ib_toolbar_right);
        if (right != null) {
            right.setOnClickListener(listener);
        }
    }
}
