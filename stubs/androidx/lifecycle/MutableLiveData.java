// Stand-in for androidx.lifecycle's MutableLiveData (an AAR that no registry here serves as a jar):
// a value holder that observers read; postValue hands the value to the main thread.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

public class MutableLiveData<T> {
    private volatile T value;

    public void setValue(T value) {
        this.value = value;
    }

    public void postValue(T value) {
        new Handler(Looper.getMainLooper()).post(() -> setValue(value));
    }

    public T getValue() {
        return value;
    }
}
