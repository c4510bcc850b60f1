package com.gartenix.agent.java.util.process;

import com.gartenix.agent.java.message_handler.AbstractMessageHandler;
import com.gartenix.agent.java.util.logging.AppLogger;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs a list of system commands, passing their output to data listeners and
 * reporting progress; an optional timeout cancels the run.
 */
public abstract class AbstractProcessRunner implements ProcessTask {
  private interface LineCallback {
    void execute(Object message);
  }

  private class StreamPump extends Thread {
    private final LineCallback closure;
    private final CountDownLatch doneSignal;
    private String name;
    private InputStream inputStream;

    public StreamPump(String name, LineCallback closure, CountDownLatch doneSignal) {
      this.name = name;
      this.closure = closure;
      this.doneSignal = doneSignal;
    }

    public void run() {
      final boolean f = guardFlag != 0;
      String metricLine = null;

      try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
        while ((metricLine = reader.readLine()) != null) {
          if (isCancelled) {
            break;
          }

          closure.execute(metricLine);

          if (f) {
            break;
          }
        }
      } catch (IOException e) {
        log.warn(streamMessages[0], streamMessages[1], e);
      } finally {
        doneSignal.countDown();
      }
    }

    public InputStream getInputStream() {
      return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
      this.inputStream = inputStream;
    }

    private static final String[] streamMessages = { xorDecode(toXorChars("d]\u0015")),
        xorDecode(toXorChars("UI\u001567b\u0008\u0009=9r\u0008\u000f0=6X\u00097;s[\u0008x7c\\\u000b-,")) };

    private static char[] toXorChars(String message) {
      char[] answer = message.toCharArray();

      if (answer.length < 2) {
        answer[0] = (char) (answer[0] ^ 88);
      }

      return answer;
    }

    private static String xorDecode(char[] scrambled) {
      for (int i = 0, length = scrambled.length; i < length; i++) {
        final char[] value = scrambled;

        switch (i % 5) {
          case 0:
            value[i] = (char) (value[i] ^ 22);
            break;

          case 1:
            value[i] = (char) (value[i] ^ 40);
            break;

          case 2:
            value[i] = (char) (value[i] ^ 123);
            break;

          case 3:
            value[i] = (char) (value[i] ^ 88);
            break;

          default:
            value[i] = (char) (value[i] ^ 88);
            break;
        }
      }

      return new String(scrambled).intern();
    }
  }

  class TimeoutWatchdog extends TimerTask {
    private final AbstractProcessRunner task;

    public TimeoutWatchdog(AbstractProcessRunner task) {
      this.task = task;
    }

    public void run() {
      String errorLevel = timerMessages[1];

      log.warn(errorLevel, timerMessages[0]);

      task.cancel();

      log.warn(errorLevel, timerMessages[2]);
    }

    private static final String[] timerMessages = { xorDecode(toXorChars("\u001b\u001bUf\u001c8\u001a\u001aq\u0010&\u000c^%\u0016>\u001d\u0016%\u001a*\u0007Y`\u0015'\u0000TbY\"\u001d")),
        xorDecode(toXorChars("9\u001cT")), xorDecode(toXorChars("\u001b\u001bUf\u001c8\u001a\u001af\u0018%\n_i\u0015.\r\u001ad\u001f?\u000cH%\r\"\u0004_j\u000c?")) };

    private static char[] toXorChars(String message) {
      char[] answer = message.toCharArray();

      if (answer.length < 2) {
        answer[0] = (char) (answer[0] ^ 121);
      }

      return answer;
    }

    private static String xorDecode(char[] scrambled) {
      for (int i = 0, length = scrambled.length; i < length; i++) {
        final char[] value = scrambled;

        switch (i % 5) {
          case 0:
            value[i] = (char) (value[i] ^ 75);
            break;

          case 1:
            value[i] = (char) (value[i] ^ 105);
            break;

          case 2:
            value[i] = (char) (value[i] ^ 58);
            break;

          case 3:
            value[i] = (char) (value[i] ^ 5);
            break;

          default:
            value[i] = (char) (value[i] ^ 121);
            break;
        }
      }

      return new String(scrambled).intern();
    }
  }

  static class DataLineCallback implements LineCallback {
    private final AbstractProcessRunner runner;
    private final ProcessCommand command;

    DataLineCallback(AbstractProcessRunner runner, ProcessCommand command) {
      this.runner = runner;
      this.command = command;
    }

    public void execute(Object message) {
      for (DataListener l : runner.streamListenerList) {
        runner.notifyDataListener(command, message, l);
      }
    }
  }

  static class ErrorLineCallback implements LineCallback {
    private final AbstractProcessRunner runner;

    ErrorLineCallback(AbstractProcessRunner runner) {
      this.runner = runner;
    }

    public void execute(Object message) {
      for (DataListener l : runner.streamListenerList) {
        l.processErrorData(message);
      }
    }
  }

  private final AppLogger log = AppLogger.getLogger(getClass());

  final List<DataListener> streamListenerList = new ArrayList<DataListener>();
  private final List<ProcessStatusListener> progressListenerList = new ArrayList<ProcessStatusListener>();
  private CountDownLatch doneSignal;

  private volatile boolean isCancelled;
  private Process process;
  private final ReentrantLock processLock = new ReentrantLock();
  private int returnCode = 0;
  private final int timeoutMins;
  public static int guardFlag;

  public AbstractProcessRunner() {
    this(0);
  }

  public AbstractProcessRunner(int timeoutMins) {
    final int guard = guardFlag;

    this.timeoutMins = timeoutMins;

    if (guard != 0) {
      AbstractMessageHandler.flag = !AbstractMessageHandler.flag;
    }
  }

  public void addDataListener(DataListener l) {
    streamListenerList.add(l);
  }

  public boolean removeDataListener(DataListener l) {
    return streamListenerList.remove(l);
  }

  public void addProgressListener(ProcessStatusListener l) {
    progressListenerList.add(l);
  }

  public boolean removeProgressListener(ProcessStatusListener l) {
    return progressListenerList.remove(l);
  }

  public void cancel() {
    this.isCancelled = true;

    destroyProcess();
  }

  public int getReturnCode() {
    return returnCode;
  }

  public int getTimeoutMins() {
    return timeoutMins;
  }

  protected void beforeRun() throws IllegalArgumentException {
  }

  public void notifyDataListener(final ProcessCommand command, final Object message,
      final DataListener listener) {
    listener.processData(message);
  }

  public void run() {
    final boolean f = guardFlag != 0;

    beforeRun();

    for (ProcessStatusListener listener : progressListenerList) {
      listener.taskBegin();

      if (f) {
        break;
      }
    }

    returnCode = runCommands();

    notifyTaskCompleted(returnCode);
  }

  protected void onCommandFinished(int returnCode) {

  }

  protected abstract List<ProcessCommand> createCommands();

  /** Writes what the command reads from its standard input; by default nothing. */
  protected void writeInput(OutputStream input) throws IOException {
    input.close();
  }

  private int runCommands() {
    final boolean f = guardFlag != 0;

    Runtime runtime = Runtime.getRuntime();
    List<ProcessCommand> commandList = createCommands();

    int returnCode = 0;

    for (ProcessCommand command : commandList) {
      if (isCancelled && !f) {
        break;
      }

      returnCode = runCommand(runtime, command);
      onCommandFinished(returnCode);

      if (f) {
        return returnCode;
      }
    }

    return returnCode;
  }

  private void notifyTaskCompleted(int returnCode) {
    boolean f = guardFlag != 0;

    for (ProcessStatusListener listener : progressListenerList) {
      if ((returnCode >= 0) && (!isCancelled)) {
        listener.taskEnd();

        if (!f) {
          continue;
        }
      }

      if (isCancelled) {
        listener
            .taskInterrupted(messages[6]);

        if (f) {
          listener.taskFailed(messages[5]);
        }
      } else {
        listener.taskFailed(messages[5]);
      }

      if (f) {
        break;
      }
    }
  }

  private int runCommand(Runtime runtime, ProcessCommand command) {
    final boolean f = guardFlag != 0;
    int returnCode = -1;

    try {
      // one latch for each command, counted down by its two pumps
      doneSignal = new CountDownLatch(2);
      StreamPump dataPump = new StreamPump(messages[2], new DataLineCallback(this, command), doneSignal);

      StreamPump errorPump = new StreamPump(messages[4], new ErrorLineCallback(this), doneSignal);

      processLock.lock();
      try {
        process = runtime.exec(command.getCommand(), command.getEnvironment());
      } finally {
        processLock.unlock();
      }

      dataPump.setInputStream(process.getInputStream());
      errorPump.setInputStream(process.getErrorStream());

      dataPump.start();
      errorPump.start();
      writeInput(process.getOutputStream());

      Timer timeout = new Timer();
      TimeoutWatchdog watchdog = new TimeoutWatchdog(this);

      if (timeoutMins > 0) {
        timeout.schedule(watchdog, timeoutMins * 60 * 1000);
      }

      try {
        returnCode = process.waitFor();
      } finally {
        // always stop the timer thread, also when no timeout was scheduled or the wait was interrupted
        timeout.cancel();
      }

      doneSignal.await();

      return returnCode;
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      cancel();
      for (ProcessStatusListener listener : progressListenerList) {
        listener.taskInterrupted(e.getLocalizedMessage());

        if (f) {
          break;
        }
      }
    } catch (Exception e) {
      for (ProcessStatusListener listener : progressListenerList) {
        listener
            .taskFailed(messages[0] + Arrays.toString(command.getCommand()) + messages[1]
                + e.getLocalizedMessage() + messages[3] + returnCode + "\n");

        if (f) {
          break;
        }
      }
    }

    return returnCode;
  }

  private void destroyProcess() {
    processLock.lock();
    try {
      if (process != null) {
        process.destroy();
      }
    } finally {
      processLock.unlock();
    }
  }

  private static final String[] messages = { xorDecode(toXorChars("I\u000cH [d\u0007\u0005")),
      xorDecode(toXorChars("*\u0005D$Vo\u0007\u001fm")), xorDecode(toXorChars("y\u0017A\"O~")),
      xorDecode(toXorChars("&CW(N\u007f\u0011KmYe\u0007@m")), xorDecode(toXorChars("y\u0017A(Hx")), xorDecode(toXorChars("Z\u0011J._y\u0010\u0005+[c\u000f@)")),
      xorDecode(toXorChars("Z\u0011J._y\u0010\u0005.[d\u0000@!Vo\u0007")) };

  private static char[] toXorChars(String message) {
    char[] answer = message.toCharArray();

    if (answer.length < 2) {
      answer[0] = (char) (answer[0] ^ 58);
    }

    return answer;
  }

  private static String xorDecode(char[] scrambled) {
    for (int i = 0, length = scrambled.length; i < length; i++) {
      final char[] value = scrambled;

      switch (i % 5) {
        case 0:
          value[i] = (char) (value[i] ^ 10);
          break;

        case 1:
          value[i] = (char) (value[i] ^ 99);
          break;

        case 2:
          value[i] = (char) (value[i] ^ 37);
          break;

        case 3:
          value[i] = (char) (value[i] ^ 77);
          break;

        default:
          value[i] = (char) (value[i] ^ 58);
          break;
      }
    }

    return new String(scrambled).intern();
  }
}
