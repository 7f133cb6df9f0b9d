/*
 * Dispatches one click by its kind. Kind 0 passes the adapter, the Article and the clicked view to
 * AdapterArticle.handleItemClick; any other kind runs the stored listener with the view and then
 * dismisses the stored Snackbar.
 */
package com.solrezo.moneymanager.adapter;

import android.view.View;

import com.solrezo.moneymanager.model.Article;
import com.google.android.material.snackbar.Snackbar;

// Routes a click to an article item or a snackbar action, chosen by kind
public final class ClickDispatchListener implements View.OnClickListener {
   public final int kind;
   public final Object target;
   public final Object argument;

   public ClickDispatchListener(int kind, Object target, Object argument) {
      this.kind = kind;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void onClick(View view) {
      // Target and argument are cast only at click time, so values of the wrong type for their
      // kind throw ClassCastException here.
      switch(this.kind) {
      case 0:
         AdapterArticle adapter = (AdapterArticle)this.target;
         Article article = (Article)this.argument;
         AdapterArticle.handleItemClick(adapter, article, view);
         break;
      default:
         Snackbar snackbar = (Snackbar)this.target;
         View.OnClickListener listener = (View.OnClickListener)this.argument;
         listener.onClick(view);
         snackbar.dismiss();
      }

   }
}
