/*
 * Writes timestamped log lines to a size-capped file in app storage, optionally encrypting each
 * line with a public key read from the app's assets. init resolves and opens the file, and only
 * when that succeeds does it load the key and start a dedicated HandlerThread. The public log
 * methods post text as messages to that thread. Its handler formats, encrypts and appends each
 * line, so file writes and rotation all happen on that one thread.
 */
package com.meizu.flyme.find.log;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.meizu.flyme.find.manager.Manager;
import com.meizu.flyme.util.HybridCipher;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.security.Key;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger extends Manager {

    private static final
    String LOG_FILE_NAME = "log.txt";
    private static final String OLD_LOG_FILE_NAME = "log_old.txt";
    private final static String TAG = "FinderLog";

    private String logPath;
    private Handler loggerHandler;
    /**
     * Append-mode writer on logFile. openLogFile replaces it during rotation and sets it to null
     * when opening fails, in which case writes are skipped.
     */
    private BufferedWriter logWriter;
    private File logFile;

    /**
     * Stays null if the asset could not be read, and lines are then written unencrypted.
     */
    private Key publicKey;

    /**
     * 1024 * 1024 = 1,048,576 bytes. The check runs before each write, so the file can pass the
     * cap by one line.
     */
    private static final long MAX_LOG_FILE_SIZE = 1024 * 1024; //1M

    /**
     * Set from openLogFile's result in init. While false, no handler exists and log calls do
     * nothing beyond the logcat echo of debug and error text.
     */
    private boolean enabled = true;
    private HandlerThread loggerThread;

    @Override
    public void init(Context context) {
        this.logPath = resolveLogPath(context);
        this.enabled = openLogFile(logPath);
        if (enabled) {
            ObjectInputStream oin = null;
            try {
                //取得公钥.
                oin = new ObjectInputStream(context.getResources().getAssets().open("RSAPublicKeyV1"));
                // The asset holds a Java-serialized Key object. Any failure here is only logged
                // and leaves publicKey null; it does not disable logging.
                publicKey = (Key) oin.readObject();
            } catch (Exception e) {
                Log.e(TAG, "get PublicKey fail, e = " + (e != null ? e.getMessage() : "null"));
            } finally {
                if (oin != null) {
                    try {
                        oin.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            loggerThread = new HandlerThread("LoggerThread");
            loggerThread.start();
            // Runs on LoggerThread, so the timestamp is taken when the line is written, not when
            // the log call was made.
            loggerHandler = new Handler(loggerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg != null) {
                        String text = formatMessage(msg);
                        if (publicKey != null) {
                            try {
                                //进行加密.
                                text = HybridCipher.encrypt(text, publicKey);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // If encryption threw, text is still the plain formatted line and is
                        // written as is.
                        try {
                            writeLine(text);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
    }

    @Override
    public int getType() {
        return TYPE_STRONG;
    }

    /**
     * Debug and error text also goes to logcat, while info, warning and trace text goes only to
     * the file. The file line carries no level marker.
     */
    public void logDebug(String text) {
        Log.d(TAG, text);
        appendLog(text);
    }

    public void logInfo(String text) {
        appendLog(text);
    }

    public void logWarning(String text) {
        appendLog(text);
    }

    public void logError(String text) {
        Log.e(TAG, text);
        appendLog(text);
    }

    public void logTrace(String text) {
        appendLog(text);
    }

    private void appendLog(String text) {
        if (enabled) {
            postToWriter(text);
        }
    }

    private void postToWriter(String text) {
        if (loggerHandler != null) {
            // what is 0 and obj carries the raw text, which formatMessage reads back from obj.
            Message msg = Message.obtain(loggerHandler, 0, text);
            loggerHandler.sendMessage(msg);
        }
    }

    /**
     * Closes any current writer first so rotation can reopen the same path. It then creates
     * missing folders and the file, and opens it in append mode. Returns false for a null path or
     * when the writer cannot be opened.
     */
    private boolean openLogFile(String path) {
        if (path != null) {
            if (logWriter != null) {
                try {
                    logWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                logWriter = null;
            }
            logFile = new File(path);
            File folder = logFile.getParentFile();
            if (!logFile.exists() || !folder.exists()) {
                folder.mkdirs();
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                logWriter = new BufferedWriter(new FileWriter(logFile, true));
            } catch (IOException e) {
                e.printStackTrace();
                logWriter = null;
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Picks the app's external Documents directory, or a folder named after the package under the
     * data directory, creating folders and log.txt as needed. Returns null if the file cannot be
     * created.
     */
    private String resolveLogPath(Context context) {
        File targetDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        if (targetDir == null || targetDir.getPath() == null) { //外部目录不可用时使用数据目录.
            targetDir = new File(Environment.getDataDirectory(), context.getPackageName());
            Log.d(TAG, "use default path");
        } else {
            Log.d(TAG, "use cache path");
        }

        if (targetDir != null) {
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            File targetFile = new File(targetDir, LOG_FILE_NAME);
            if (targetFile != null) {
                if (!targetFile.exists() || !targetFile.isFile()) {
                    try {
                        targetFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return targetFile.getPath();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Produces "[yy-MM-dd HH:mm:ss] : text", writing a null text as an empty message.
     */
    private String formatMessage(Message msg) {
        String text = (String) msg.obj;
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(formatTime(new Date()));
        sb.append("]");
        sb.append(" : ");

        if (text == null) {
            text = "";
        }

        sb.append(text);
        return sb.toString();
    }

    private static String formatTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    private void writeLine(String str) {
        writeToFile(str.concat("\n"));
    }

    private void writeToFile(String str) {
        if (logWriter != null) {
            try {
                // Rotation runs before the write so the new line lands in the fresh or truncated
                // file. After a successful rename, openLogFile has already swapped logWriter.
                rotateLogFile();
                logWriter.write(str);
                logWriter.flush();    //每次写入后直接flush掉.
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 进行日志的循压文件的处理
     *
     * @throws IOException
     */
    private void rotateLogFile() throws IOException {
        // Example: with log.txt at 1,048,600 bytes and log_old.txt present, log_old.txt is
        // deleted, log.txt is renamed to it and an empty log.txt is reopened, so at most one older
        // file is kept.
        if (logFile != null && logFile.length() >= MAX_LOG_FILE_SIZE) {
            String dir = logFile.getParent();
            String prevPath = logFile.getAbsolutePath();
            boolean reset = true;
            File oldLogFile = new File(dir, OLD_LOG_FILE_NAME);
            if (oldLogFile.exists()) {
                boolean deleteOk = oldLogFile.delete();
                reset = !(deleteOk && logFile.renameTo(new File(dir, OLD_LOG_FILE_NAME)));//returns true if deleteOk && renamed ok, so reset is false. return false if NOT(deleteOk && renamed ok), so reset is true.
            } else {
                reset = !logFile.renameTo(new File(dir, OLD_LOG_FILE_NAME)); //here reset see above.
            }

            // When the delete or rename failed, log.txt is truncated in place so it cannot keep
            // growing, and logWriter is left as is.
            if (reset) {
                FileWriter writer = new FileWriter(logFile, false);
                BufferedWriter lw = new BufferedWriter(writer);
                try {
                    lw.write("");
                    lw.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    lw.close();
                    writer.close();
                }
            } else {
                // Creates a new empty log.txt at the old path and replaces logWriter, which was
                // still bound to the renamed file.
                openLogFile(prevPath);
            }
        }
    }

}
