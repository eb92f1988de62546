// Stand-in for Play services' Task (com.google.android.gms.tasks, an AAR): an asynchronous operation.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
}
