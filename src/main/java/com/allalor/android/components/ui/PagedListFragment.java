/*
 * Keeps a list's paging state and redraws its footer at each step. page, requesting and hasMore
 * gate PagingScrollListener, while loading and exhausted decide whether stopLoading and
 * onLoadFinished redraw the footer. Each step calls startLoad with a status code: reload passes 0,
 * loadFirstPage 1, stopLoading 3, startLoading 4, onLoadFinished 5 and finishLoading 6. reset
 * hides the footer with -1. Subclasses map these codes to the footer's text, icon and colour.
 * setupList has to run first, because showFooter draws nothing while footer is null.
 */
package com.allalor.android.components.ui;

import android.widget.CursorAdapter;
import android.widget.ListView;

import com.allalor.android.BaseFragment;
import com.allalor.android.AllalorApp;
import com.allalor.android.fragment.footer.FooterCallback;
import com.allalor.android.fragment.footer.ListViewFooter;

/**
 * Base for cursor-backed lists that load one page at a time. Subclasses supply the footer's title,
 * icon, message and colour and the page size. PagingScrollListener asks for the next page.
 */
public abstract class PagedListFragment
        extends BaseFragment
        implements FooterCallback
{
    protected ListView listView;
    protected CursorAdapter adapter;
    protected ListViewFooter footer;
    /**
     * Volatile. startLoading sets it, and onLoadFinished, finishLoading and onDetach clear it;
     * stopLoading redraws the footer only while it is false.
     */
    protected volatile boolean loading;

    /**
     * startLoad writes the last status, its offset and the adapter count here, and onLoadFinished
     * writes serverTotal; only onFooterClicked reads them, and only to log them.
     */
    protected int pageStart;
    protected int lastPosition;
    protected int itemCount;
    protected int serverTotal;

    /**
     * Starts at 1. PagingScrollListener increments it before calling onPageRequested, and reset
     * and reload set it back to 1.
     */
    public int page = 1;
    protected boolean requesting = false;
    /**
     * Becomes false when onLoadFinished gets fewer items than a page, or when finishLoading runs;
     * after that PagingScrollListener stops asking for pages.
     */
    protected boolean hasMore = true;
    /**
     * Set only by finishLoading and cleared by reset and reload. While it is true, stopLoading and
     * onLoadFinished leave the footer alone.
     */
    protected boolean exhausted = false;

    @Override
    public final void onFooterClicked()
    {
        AllalorApp.log(0, "onMessageClicked", this.pageStart + "::>>>"+this.lastPosition+" de "+this.itemCount+" Server: "+this.serverTotal);
    }

    public final void setupList(ListView view, CursorAdapter adapter)
    {
        this.listView = view;
        this.listView.setOnScrollListener(new PagingScrollListener(this));

        this.adapter = adapter;

        this.footer = new ListViewFooter(this.getActivity(), this);
        this.footer.addFooterToList(this.listView);

        this.reset();
    }

    protected boolean isFooterSpinning(int status)
    {
        return false;
    }

    // A status of -1 hides the footer, any other status shows it for that state
    private boolean showFooter(int status, int offset)
    {
        boolean ok = false;
        if(this.footer != null)
        {
            if(status == -1)
            {
                ok = this.footer.hide();
            }
            else if(this.footer != null)
            {
                this.footer.show(
                    this.getActivity(),
                    this.getFooterTitle(status, offset, this.hasMore),
                    this.getFooterMessage(),
                    this.getFooterIcon(status, offset, this.hasMore),
                    this.getFooterColor(status, offset, this.hasMore),
                    this.isFooterSpinning(status));
                ok = this.footer.display();
            }
        }

        return ok;
    }

    private void startLoad(int status, int offset)
    {
        // showFooter gets the adapter count, not the offset argument. The offset is only recorded in
        // lastPosition.
        int slot = 0;
        if(this.adapter != null)
            slot = this.adapter.getCount();

        this.pageStart = status;
        this.lastPosition = offset;
        this.itemCount = slot;

        this.showFooter(status, slot);
    }

    /**
     * Unlike reload, this leaves requesting false and hides the footer instead of drawing one.
     */
    public final void reset()
    {
        this.requesting = false;
        this.hasMore = true;
        this.exhausted = false;
        this.page = 1;
        this.lastPosition = 0;
        this.itemCount = 0;
        this.serverTotal = 0;

        int slot = 0;
        if(this.adapter != null)
            slot = this.adapter.getCount();

        this.showFooter(-1, slot);
    }

    public final void reload()
    {
        // The footer is drawn before the flags change, so the subclass hooks see the old hasMore.
        // requesting then blocks the scroll listener until stopLoading, onLoadFinished or reset
        // clears it.
        this.startLoad(0, 0);
        this.requesting = true;
        this.hasMore = true;
        this.exhausted = false;
        this.page = 1;
    }

    public final void loadFirstPage()
    {
        int slot = 0;
        if(this.adapter != null)
            slot = this.adapter.getCount();
        this.startLoad(1, slot);
    }

    public final void stopLoading()
    {
        if(!this.loading)
        {
            int slot = 0;
            // Gives the count on the current page: with 45 items, page size 20 and page 3, this is
            // 45 - 20 * 2 = 5.
            if(this.adapter != null)
                slot = this.adapter.getCount() - this.getPageSize() * (this.page - 1);
            if(!this.exhausted)
            {
                this.startLoad(3, slot);
            }
        }

        // Cleared even while loading is still true, which lets the scroll listener ask again.
        this.requesting = false;
    }

    public final void startLoading(boolean fromBottom)
    {
        if(fromBottom)
            this.getActivity().setProgressBarIndeterminateVisibility(true);
        this.loading = true;
        this.requesting = true;

        int slot = 0;
        if(this.adapter != null)
            slot = this.adapter.getCount() - this.getPageSize() * (this.page - 1);

        this.startLoad(4, slot);
    }

    public final void onLoadFinished(int total)
    {
        this.serverTotal = total;
        // With page size 20, a total of 12 sets hasMore false and stops paging. A total of 20
        // keeps it true, so a last page of exactly 20 still allows one more request.
        if(total < this.getPageSize())
            this.hasMore = false;
        else
            this.hasMore = true;
        this.loading = false;

        if(!this.exhausted)
            this.startLoad(5, total);
        // Checked because getActivity returns null once the fragment is detached.
        if(this.getActivity() != null)
            this.getActivity().setProgressBarIndeterminateVisibility(false);
        this.requesting = false;
    }

    public final void finishLoading()
    {
        // hasMore false stops the scroll listener, and the status 6 footer stays until reset or
        // reload.
        this.hasMore = false;
        this.requesting = false;
        this.loading = false;
        this.exhausted = true;
        this.startLoad(6, 0);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Paging flags are freed so a later attach can request again; page and exhausted keep
        // their values.
        this.requesting = false;
        this.hasMore = true;
        this.loading = false;
    }


    protected int getFooterColor(int status, int offset, boolean pendingMore)
    {
        return -1;
    }

    protected abstract String getFooterTitle(int status, int offset, boolean pendingMore);

    protected abstract int getFooterIcon(int status, int offset, boolean pendingMore);

    /**
     * Receives page after PagingScrollListener has already incremented it.
     */
    protected abstract void onPageRequested(int nextPage);

    /**
     * Used for the scroll threshold, the hasMore test in onLoadFinished and the on-page count in
     * stopLoading and startLoading.
     */
    protected abstract int getPageSize();

    protected abstract String getFooterMessage();

}
