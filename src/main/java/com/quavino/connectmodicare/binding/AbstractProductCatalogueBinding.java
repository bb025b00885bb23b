/*
 * Declares the public fields for the product catalogue screen: an advertising slot, an empty-list
 * label, the product list, a progress bar and the pull-to-refresh container. The constructor
 * assigns each field once after ViewDataBinding takes the component, root and local field count.
 */
package com.quavino.connectmodicare.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class AbstractProductCatalogueBinding extends ViewDataBinding  {

    public final View advertiseView;
    public final TextView nodatatxt;
    public final RecyclerView productCatalogue;
    public final ProgressBar progressbar;
    public final SwipeRefreshLayout swiperefreshLayout;
    /**
     * Arguments follow the fields' alphabetical order, so a subclass must cast its lookup slots to
     * match.
     */
    protected AbstractProductCatalogueBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View advertiseView, TextView nodatatxt, RecyclerView productCatalogue
        , ProgressBar progressbar, SwipeRefreshLayout swiperefreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.advertiseView = advertiseView;
        this.nodatatxt = nodatatxt;
        this.productCatalogue = productCatalogue;
        this.progressbar = progressbar;
        this.swiperefreshLayout = swiperefreshLayout;
    }

 
}
