package com.mopub.volley;

class Request$1
  implements Runnable
{
  final Request request;
  final String tag;
  final long threadId;
  
  Request$1(Request request, String tag, long threadId)
  {
    this.request = request;
    this.tag = tag;
    this.threadId = threadId;
  }
  
  @Override
  public void run()
  {
    // record the marker on the request's event log, then close it
    Request.eventLog(this.request).add(this.tag, this.threadId);
    Request.eventLog(this.request).finish(this.request.toString());
  }
}
