// Stand-in for Umeng push's UMessage (the Umeng SDK is served by no registry here): the fields of
// a push message that the app reads. No push ever arrives here, so none is built by the stub.
package com.umeng.message.entity;

public class UMessage {
    public int builder_id;
    public String title;
    public String text;
    public String ticker;
    public String custom;
}
