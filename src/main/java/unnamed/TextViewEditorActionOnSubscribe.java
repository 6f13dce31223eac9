/*
 * RxJava OnSubscribe that turns the editor actions of one TextView into a stream of action ids.
 * Each subscription installs a listener that emits the ids accepted by actionHandled, and
 * unsubscribing clears that listener from the view.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.jakewharton.rxbinding.internal.Preconditions;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;
import rx.functions.Func1;

public final class TextViewEditorActionOnSubscribe implements Observable.OnSubscribe<Integer> {
  final TextView textView;
  final Func1<? super Integer, Boolean> actionHandled;

  public TextViewEditorActionOnSubscribe(TextView textView, Func1<? super Integer, Boolean> actionHandled) {
    this.textView = textView;
    this.actionHandled = actionHandled;
  }

  /*
   * (non-Javadoc)
   * @see rx.functions.Action1#call(java.lang.Object)
   */
  @Override
  public void call(Subscriber<? super Integer> subscriber) {
    // Subscribing off the main thread makes checkUiThread throw, because views may be touched only
    // on that thread.
    Preconditions.checkUiThread();

    final TextView.OnEditorActionListener watcher = new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Rejected ids return false, so the TextView keeps its default handling; accepted ids
        // return true even after unsubscribing, with the emission skipped.
        if (actionHandled.call(actionId)) {
          if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(actionId);
          }
          return true;
        }
        return false;
      }
    };

    // A TextView holds one editor-action listener, so this replaces any listener set before.
    textView.setOnEditorActionListener(watcher);

    // MainThreadSubscription runs onUnsubscribe on the main thread, so the view is touched only
    // there.
    subscriber.add(new MainThreadSubscription() {
      @Override
      protected void onUnsubscribe() {
        textView.setOnEditorActionListener(null);
      }
    });
  }
}
