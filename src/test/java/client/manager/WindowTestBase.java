package client.manager;

import client.net2.NetPool;
import client.net2.listener.NetErrorEvent;
import client.net2.listener.NetEvent;
import client.net2.listener.NetListener;
import client.net2.listener.NetResultEvent;
import client.net2.listener.NetState;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.ZoneId;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import server.protocol2.Request;
import server.protocol2.Response;
import stubs.StubServer;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Starts the server stand-in and the client as the program joins itself, and drives the window the
 * way a user does: values set and buttons clicked on the EDT, questions answered in their dialogs.
 */
public abstract class WindowTestBase
{
    protected StubServer server;

    @BeforeEach
    void startServer() throws Exception
    {
        server = new StubServer(0);
        server.start();
    }

    @AfterEach
    void stopAll() throws Exception
    {
        onEdt(() -> {
            for (Window window: Window.getWindows())
            {
                window.dispose();
            }
            return null;
        });
        server.close();
    }

    /** Starts the client through Manager.main and returns the window it opened, once it is filled. */
    @SuppressWarnings("unchecked")
    protected <F extends Frame> F login(String email, String password, Class<F> frameClass) throws Exception
    {
        Env.authority = null;
        Manager.main(new String[]{"127.0.0.1:" + server.getPort(), email, password, "TEST"});
        waitFor(() -> Env.authority != null && findFrame(frameClass) != null && !isBusy());
        return (F)findFrame(frameClass);
    }

    private static Frame findFrame(Class<?> frameClass)
    {
        for (Frame frame: Frame.getFrames())
        {
            if (frameClass.isInstance(frame) && frame.isShowing())
            {
                return frame;
            }
        }

        return null;
    }

    /** True while a modal dialog (the waiting dialog or a question) is showing. */
    public static boolean isBusy()
    {
        for (Window window: Window.getWindows())
        {
            if (window instanceof JDialog && window.isShowing())
            {
                return true;
            }
        }

        return false;
    }

    public static <T> T onEdt(Callable<T> callable) throws Exception
    {
        final CompletableFuture<T> future = new CompletableFuture<>();

        SwingUtilities.invokeLater(() -> {
            try
            {
                future.complete(callable.call());
            }
            catch (Throwable e)
            {
                future.completeExceptionally(e);
            }
        });

        return future.get(20, TimeUnit.SECONDS);
    }

    /** Runs an action that may open a modal dialog, without waiting for it. */
    public static void later(Runnable runnable)
    {
        SwingUtilities.invokeLater(runnable);
    }

    public static void click(Object frame, String buttonField) throws Exception
    {
        final JButton button = get(frame, buttonField);
        later(button::doClick);
    }

    public static void waitFor(BooleanSupplier condition) throws Exception
    {
        final long end = System.currentTimeMillis() + 20000;

        while (!onEdt(condition::getAsBoolean))
        {
            if (System.currentTimeMillis() > end)
            {
                fail("timed out");
            }

            Thread.sleep(50);
        }
    }

    /** Waits until nothing is pending: no modal dialog shows and the network is idle. */
    public static void settle() throws Exception
    {
        Thread.sleep(200);
        waitFor(() -> !isBusy());
    }

    /**
     * Waits for a JOptionPane and answers it with the given value (e.g. JOptionPane.YES_OPTION).
     * Returns its message.
     */
    public static String answer(int value) throws Exception
    {
        final JOptionPane[] pane = new JOptionPane[1];

        waitFor(() -> (pane[0] = findOptionPane()) != null);

        final Object message = pane[0].getMessage();

        onEdt(() -> {
            pane[0].setValue(value);
            return null;
        });

        return String.valueOf(message);
    }

    private static JOptionPane findOptionPane()
    {
        for (Window window: Window.getWindows())
        {
            if (window instanceof JDialog && window.isShowing())
            {
                final JOptionPane pane = find(((JDialog)window).getContentPane(), JOptionPane.class);

                if (pane != null)
                {
                    return pane;
                }
            }
        }

        return null;
    }

    /** The first component of the class inside the container, depth first. */
    @SuppressWarnings("unchecked")
    public static <T> T find(Container container, Class<T> componentClass)
    {
        for (Component component: container.getComponents())
        {
            if (componentClass.isInstance(component))
            {
                return (T)component;
            }

            if (component instanceof Container)
            {
                final T found = find((Container)component, componentClass);

                if (found != null)
                {
                    return found;
                }
            }
        }

        return null;
    }

    /** Clicks the button of the window whose tool tip is the bundle's text of the key. */
    public static void clickTip(Container container, String toolTipKey)
    {
        final JButton button = findTip(container, Env.bundle.getString(toolTipKey));
        later(button::doClick);
    }

    private static JButton findTip(Container container, String toolTip)
    {
        for (Component component: container.getComponents())
        {
            if (component instanceof JButton && toolTip.equals(((JButton)component).getToolTipText()))
            {
                return (JButton)component;
            }

            if (component instanceof Container)
            {
                final JButton found = findTip((Container)component, toolTip);

                if (found != null)
                {
                    return found;
                }
            }
        }

        return null;
    }

    /** The add dialog that shows now, once it shows. */
    public static AddElementDialog<?, ?> addDialog() throws Exception
    {
        final AddElementDialog<?, ?>[] dialog = new AddElementDialog<?, ?>[1];

        waitFor(() -> {
            for (Window window: Window.getWindows())
            {
                if (window instanceof AddElementDialog && window.isShowing())
                {
                    dialog[0] = (AddElementDialog<?, ?>)window;
                }
            }

            return dialog[0] != null;
        });

        return dialog[0];
    }

    /** A private field of the object, found in its class or a superclass. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object object, String name) throws Exception
    {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                final Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return (T)field.get(object);
            }
            catch (NoSuchFieldException ignored)
            {
                // look in the superclass
            }
        }

        throw new NoSuchFieldException(name);
    }

    /** Calls a private method without arguments, on the EDT, without waiting (it may open a dialog). */
    public static void callLater(Object object, String name)
    {
        later(() -> {
            try
            {
                final Method method = object.getClass().getDeclaredMethod(name);
                method.setAccessible(true);
                method.invoke(object);
            }
            catch (ReflectiveOperationException e)
            {
                throw new IllegalStateException(e);
            }
        });
    }

    /** What the stand-in holds now, read by a second client as a fresh login sees it. */
    protected Object[] storedData(String email, String password) throws Exception
    {
        final NetPool<Request, Response> pool = new NetPool<>("127.0.0.1", server.getPort());

        request(pool, "LOGIN", Request.array(email, password));
        return (Object[])request(pool, "GET_INIT_DATA", Request.data(ZoneId.systemDefault())).getData();
    }

    public static Response request(NetPool<Request, Response> pool, String command, Request request) throws Exception
    {
        final CompletableFuture<Response> future = new CompletableFuture<>();

        pool.create(command, request).send(new NetListener<Request, Response>()
        {
            @Override
            public void onState(@NotNull NetEvent<Request, Response> event, @NotNull NetState state)
            {
            }

            @Override
            public void onResult(@NotNull NetResultEvent<Request, Response> result)
            {
                future.complete(result.getResponse());
            }

            @Override
            public void onError(@NotNull NetErrorEvent<Request, Response> error)
            {
                future.completeExceptionally(error.getError());
            }
        });

        final Response response = future.get(20, TimeUnit.SECONDS);
        assertTrue(response.isSuccess(), response.getErrorForUser());
        return response;
    }
}
