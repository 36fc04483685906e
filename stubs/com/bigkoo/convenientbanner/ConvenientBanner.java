// Stand-in for ConvenientBanner 2.1 (com.bigkoo, not served here): a horizontal pager of full-size pages
// on a RecyclerView, one page per snap, that can turn itself every few seconds.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {

    private static final long TURNING_INTERVAL = 5000;

    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private final List<T> pages = new ArrayList<>();
    private OnPageChangeListener listener;
    private int current = -1;
    private boolean turning;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!turning || pages.isEmpty()) return;
            pager.smoothScrollToPosition((Math.max(current, 0) + 1) % pages.size());
            postDelayed(this, TURNING_INTERVAL);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(pager);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (listener != null) listener.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) select(layoutManager.findFirstCompletelyVisibleItemPosition());
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (listener != null) listener.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public ConvenientBanner<T> setPages(final CBViewHolderCreator creator, List<T> data) {
        pages.clear();
        pages.addAll(data);
        pager.setAdapter(new RecyclerView.Adapter<Holder<T>>() {
            @NonNull
            @Override
            public Holder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
                return (Holder<T>) creator.createHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull Holder<T> holder, int position) {
                holder.updateUI(pages.get(position));
            }

            @Override
            public int getItemCount() {
                return pages.size();
            }
        });
        select(pages.isEmpty() ? -1 : 0);
        return this;
    }

    public ConvenientBanner<T> setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
        if (listener != null && current >= 0) listener.onPageSelected(current);
        return this;
    }

    public ConvenientBanner<T> startTurning() {
        turning = true;
        removeCallbacks(turn);
        postDelayed(turn, TURNING_INTERVAL);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turn);
    }

    private void select(int position) {
        if (position < 0 || position == current) return;
        current = position;
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTurning();
        super.onDetachedFromWindow();
    }
}
