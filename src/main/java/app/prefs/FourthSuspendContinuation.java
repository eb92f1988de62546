package app.prefs;

public final class FourthSuspendContinuation extends S8.c {
   public int label;
   public Object result;
   public final KeyedValueCollector owner;

   public FourthSuspendContinuation(KeyedValueCollector owner, Q8.d_2 completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object k(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      // The sign bit of label signals a resume. f then picks up from the stored result.
      return this.owner.f((Object)null, (Q8.d_2)this);
   }
}
