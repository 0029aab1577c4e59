/*
 * Wraps one blocking socket: Init connects, closing any earlier socket first; Send writes and
 * flushes a whole buffer; Recv and RecvLen read from it. Free, Init and Send are synchronized but
 * the reads are not, so Free can close the socket while a read is blocked, which ends that read.
 */
package com.valbelia.sdk.tcp;

import com.valbelia.sdk.util.KCLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class TcpClient {
    private Socket mSocket = null;
    private volatile InputStream mInputStream = null;
    private OutputStream mOutputStream = null;

    public boolean bOpen = false;

    /**
     * Does nothing unless the socket is open; closes both streams, then the socket, and clears
     * bOpen so later reads and writes fail at once.
     */
    public synchronized void Free() {
        if (!bOpen)
            return;
        try {
            if (mOutputStream != null) {
                mOutputStream.close();
                mOutputStream = null;
            }
            if (mInputStream != null) {
                mInputStream.close();
                mInputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The socket is closed even when closing a stream failed.
            try {
                if (mSocket != null) {
                    mSocket.close();
                    mSocket = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        bOpen = false;
    }

    /**
     * The connect blocks the caller; on failure it returns false with bOpen false, so Send and the
     * reads refuse until a later Init succeeds.
     */
    public synchronized boolean Init(String strIp, int port) {
        Free();
        try {
            mSocket = new Socket(strIp, port);
            mInputStream = mSocket.getInputStream();
            mOutputStream = mSocket.getOutputStream();
            bOpen = true;
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the count of one read, -1 at end of stream, or -100 when the socket is closed or on
     * an I/O error.
     */
    public int Recv(byte[] btRecv,int nLen) {
        // One read of the field, which Free may clear meanwhile.
        InputStream inputStream = mInputStream;
        try {
            if (inputStream != null) {
                if(bOpen){
                    int nRecv = inputStream.read(btRecv, 0, nLen);
                    return nRecv;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            KCLog.e("Recv error = " + e.toString());
        }
        return -100;
    }

    /**
     * Loops until nLen bytes are in btRecv: once full, the next read asks for 0 bytes and returns
     * 0, ending the loop; example: with nLen 4, reads of 3 then 1 return 4, while end of stream or
     * an error returns the shorter count, never a negative one.
     */
    public int RecvLen(byte[] btRecv, int nLen) {
        int nCurLen = 0;
        // One read of the field, which Free may clear meanwhile.
        InputStream inputStream = mInputStream;
        try {
            if (inputStream != null) {
                if(bOpen){
                    while (true) {
                        int nRecv = inputStream.read(btRecv, nCurLen, nLen - nCurLen);
                        if (nRecv <= 0)
                            break;
                        nCurLen += nRecv;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            KCLog.e("Recv error = " + e.toString());
        }

        return nCurLen;
    }

    /**
     * Returns false when the socket is closed or the write fails; being synchronized, each call's
     * bytes go out unbroken by other senders.
     */
    public synchronized boolean Send(byte[] btSend, int nSend) {
        try {
            if (mOutputStream != null) {
                if(bOpen){
                    mOutputStream.write(btSend, 0, nSend);
                    mOutputStream.flush();
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
