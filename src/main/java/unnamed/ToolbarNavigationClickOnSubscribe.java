/*
 * RxJava OnSubscribe that emits once for each click on a platform Toolbar's navigation button.
 * Subscribing sets the navigation listener, and unsubscribing clears it.
 */
package unnamed;

import static android.os.Build.VERSION_CODES.LOLLIPOP;

import android.annotation.TargetApi;
import android.view.View;
import android.widget.Toolbar;

import com.jakewharton.rxbinding.internal.Preconditions;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

/**
 * android.widget.Toolbar exists only from API 21, hence the Lollipop target.
 */
@TargetApi(LOLLIPOP)
public final class ToolbarNavigationClickOnSubscribe implements Observable.OnSubscribe<Void> {
  final Toolbar toolbar;

  public ToolbarNavigationClickOnSubscribe(Toolbar toolbar) {
    this.toolbar = toolbar;
  }

  @Override public void call(final Subscriber<? super Void> subscriber) {
    // Subscribing off the main thread makes checkUiThread throw.
    Preconditions.checkUiThread();

    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (!subscriber.isUnsubscribed()) {
          // The stream type is Void, so null is the only value it can emit; the event itself is
          // the signal.
          subscriber.onNext(null);
        }
      }
    };
    // The toolbar holds a single navigation listener, so this replaces any earlier one.
    toolbar.setNavigationOnClickListener(onClickListener);
    subscriber.add(new MainThreadSubscription() {
      @Override protected void onUnsubscribe() {
        toolbar.setNavigationOnClickListener(null);
      }
    });
  }
}
