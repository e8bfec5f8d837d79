package com.qq.e.ads;

import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

class LiteAbstractAD$1$1
  implements Runnable
{
  private LiteAbstractAD$1 this$0;
  private POFactory factory;
  
  LiteAbstractAD$1$1(LiteAbstractAD$1 param1, POFactory paramPOFactory)
  {
    this.this$0 = param1;
    this.factory = paramPOFactory;
  }
  
  @Override
  public void run()
  {
    try
    {
      if (this.factory == null)
      {
        // no plugin factory available
        this.this$0.this$0.reportError(200102);
        return;
      }
      // Core is stored before onCoreReady, so the callback finds the field already set.
      this.this$0.this$0.core = this.this$0.this$0.createCore(this.this$0.context, this.factory, this.this$0.listener, this.this$0.config);
      this.this$0.this$0.onCoreReady(this.this$0.this$0.core);
    }
    catch (Throwable localThrowable)
    {
      // Any Throwable from createCore or onCoreReady stops here, so run never throws; it reports
      // 2001, not the missing-factory 200102.
      GDTLogger.e("Exception while init Core", localThrowable);
      this.this$0.this$0.reportError(2001);
    }
  }
}
