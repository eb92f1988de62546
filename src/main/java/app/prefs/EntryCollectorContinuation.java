package app.prefs;

public final class EntryCollectorContinuation extends S8.c {
   public int label;
   public Object result;
   public final EntryCollector owner;

   public EntryCollectorContinuation(EntryCollector owner, Q8.d_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object k(Object result) {
      this.result = result;
      // The sign bit of label marks a resume, so f carries on with the stored result.
      this.label |= Integer.MIN_VALUE;
      return this.owner.f((Object)null, (Q8.d_2)this);
   }
}
