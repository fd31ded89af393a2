package com.mopub.volley;

class Request$1
  implements Runnable
{
  final Request request;
  final String tag;
  final long threadId;
  
  Request$1(Request paramRequest, String paramString, long paramLong)
  {
    this.request = paramRequest;
    this.tag = paramString;
    this.threadId = paramLong;
  }
  
  @Override
  public void run()
  {
    // record the marker on the request's event log, then close it
    Request._access$000(this.request).add(this.tag, this.threadId);
    Request._access$000(this.request).finish(this.request.toString());
  }
}
