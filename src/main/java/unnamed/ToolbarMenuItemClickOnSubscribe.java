/*
 * RxJava OnSubscribe that emits each menu item clicked on one platform Toolbar. Subscribing sets
 * the toolbar's menu-item listener, and unsubscribing clears it.
 */
package unnamed;

import static android.os.Build.VERSION_CODES.LOLLIPOP;

import android.annotation.TargetApi;
import android.view.MenuItem;
import android.widget.Toolbar;

import com.jakewharton.rxbinding.internal.Preconditions;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

/**
 * android.widget.Toolbar exists only from API 21, hence the Lollipop target.
 */
@TargetApi(LOLLIPOP)
public final class ToolbarMenuItemClickOnSubscribe implements Observable.OnSubscribe<MenuItem> {
  final Toolbar toolbar;

  public ToolbarMenuItemClickOnSubscribe(Toolbar toolbar) {
    this.toolbar = toolbar;
  }

  @Override public void call(final Subscriber<? super MenuItem> subscriber) {
    // Subscribing off the main thread makes checkUiThread throw.
    Preconditions.checkUiThread();

    Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
      @Override public boolean onMenuItemClick(MenuItem menuItem) {
        // Both branches return true, so every click counts as handled, even after unsubscribing.
        if (!subscriber.isUnsubscribed()) {
          subscriber.onNext(menuItem);
          return true;
        }
        return true;
      }
    };
    // The toolbar holds a single menu-item listener, so this replaces any listener set earlier.
    toolbar.setOnMenuItemClickListener(listener);
    subscriber.add(new MainThreadSubscription() {
      @Override protected void onUnsubscribe() {
        toolbar.setOnMenuItemClickListener(null);
      }
    });
  }
}
