package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.jakewharton.rxbinding.internal.Preconditions;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

/**
 * RxJava OnSubscribe that emits a TextView's text, first the current value and then the new text
 * after each change. Each subscription adds its own TextWatcher and removes it on unsubscribe.
 */
public final class TextViewTextOnSubscribe implements Observable.OnSubscribe<CharSequence> {
  final TextView view;

  public TextViewTextOnSubscribe(TextView view) {
    this.view = view;
  }

  @Override
  public void call(final Subscriber<? super CharSequence> subscriber) {
    // Subscribing off the main thread makes checkUiThread throw.
    Preconditions.checkUiThread();

    final TextWatcher watcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Ignored.
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!subscriber.isUnsubscribed()) {
          // The emitted CharSequence belongs to the view and can change later; take a snapshot
          // such as toString() before keeping it.
          subscriber.onNext(s);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Ignored.
      }
    };
    // Watchers are added, not set, so other text listeners stay active.
    view.addTextChangedListener(watcher);

    subscriber.add(new MainThreadSubscription() {
      @Override
      protected void onUnsubscribe() {
        // Removes only this subscription's watcher.
        view.removeTextChangedListener(watcher);
      }
    });

    // Emit initial value.
    subscriber.onNext(view.getText());
  }
}
