// Stand-in for the exit callback of the carrier SDK's CheckTool, which no registry serves.
package cn.play.dserv;

public interface ExitCallBack {
    void exit();

    void cancel();
}
