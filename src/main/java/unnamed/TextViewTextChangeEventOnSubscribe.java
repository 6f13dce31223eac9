package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.jakewharton.rxbinding.internal.Preconditions;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

/**
 * RxJava OnSubscribe that emits a TextViewTextChangeEvent for each text change on one TextView,
 * starting with one event for the current text. Each subscription adds its own TextWatcher and
 * removes that watcher when it unsubscribes.
 */
public final class TextViewTextChangeEventOnSubscribe implements Observable.OnSubscribe<TextViewTextChangeEvent> {
  final TextView view;

  public TextViewTextChangeEventOnSubscribe(TextView view) {
    this.view = view;
  }

  @Override
  public void call(final Subscriber<? super TextViewTextChangeEvent> subscriber) {
    // Subscribing off the main thread makes checkUiThread throw.
    Preconditions.checkUiThread();

    final TextWatcher watcher = new TextWatcher() {
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Ignored.
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!subscriber.isUnsubscribed()) {
          // Each event carries the changed range; for example, typing one letter at position 4
          // gives start 4, before 0, count 1.
          subscriber.onNext(TextViewTextChangeEvent.create(view, s, start, before, count));
        }
      }

      public void afterTextChanged(Editable s) {
        // Ignored.
      }
    };
    // Text watchers are added, not set, so several subscriptions can watch the same view at once.
    view.addTextChangedListener(watcher);

    subscriber.add(new MainThreadSubscription() {
      @Override protected void onUnsubscribe() {
        // Removes this exact watcher instance and leaves the other watchers on the view in place.
        view.removeTextChangedListener(watcher);
      }
    });

    // Emit initial value.
    subscriber.onNext(TextViewTextChangeEvent.create(view, view.getText(), 0, 0, 0));
  }
}
