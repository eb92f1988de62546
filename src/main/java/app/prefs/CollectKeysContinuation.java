/*
 * Holds the suspended state of SharedPreferencesBackend.collectPrefs between resumptions: the L$
 * and I$ fields keep its locals, and label records where to continue. On resume it saves the
 * result, sets the top bit of label and calls collectPrefs again with a null set and this object.
 */
package app.prefs;

import datastore.PreferencesKey;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CollectKeysContinuation extends ContinuationImpl {
   public Set L$0;
   public Map L$1;
   public Iterator L$2;
   public PreferencesKey L$3;
   public int I$0;
   public Object result;
   public int label;
   public final SharedPreferencesBackend this$0;

   public CollectKeysContinuation(SharedPreferencesBackend this$0, Continuation completion) {
      super(completion);
      this.this$0 = this$0;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return SharedPreferencesBackend.collectPrefs(this.this$0, (Set)null, this);
   }
}
