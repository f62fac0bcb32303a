/*
 * Base fragment that inflates the subclass's layout and fills its @Bind fields by reflection. It
 * then calls init and setListener, in that order, so both can use the bound views. getPlayService
 * reads the service from AppCache.
 */
package com.downloader.blueberry.ffragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.downloader.blueberry.application.AppCache;
import com.downloader.blueberry.service.PlayService;
import com.downloader.blueberry.utils.binding.Bind;

import java.lang.reflect.Field;

/**
 * Base of the app's fragments: onCreateView inflates getLayoutID(), fills the @Bind fields, then
 * calls init() and setListener().
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Runs its messages on the main thread, so callbacks of other threads can post view work here.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutID(), container, false);
        bindViews(view);
        init();
        setListener();
        return view;
    }

    /**
     * Sets each @Bind field of this class and of its superclasses to the view with that id.
     */
    private void bindViews(View view) {
        // Walks up from the runtime class and stops at BaseFragment, so the fields of BaseFragment
        // and Fragment are never scanned.
        for (Class<?> cls = getClass(); cls != BaseFragment.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                Bind bind = field.getAnnotation(Bind.class);
                if (bind != null) {
                    // Needed because bound fields are usually private, as in MyMusicFragment.
                    field.setAccessible(true);
                    try {
                        // An id that is missing from the layout makes findViewById return null,
                        // which leaves the field null.
                        field.set(this, view.findViewById(bind.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    protected PlayService getPlayService() {
        return AppCache.getPlayService();
    }

    protected abstract int getLayoutID();

    protected abstract void init();

    protected abstract void setListener();
}
