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
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import server.protocol2.IdObj;
import server.protocol2.Request;
import server.protocol2.Response;
import stubs.StubServer;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Starts the server stand-in and, through Manager.main, the client in this JVM, and drives the window the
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
        // Windows of this test are disposed, so findFrame and isBusy in the next test do not find
        // them.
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
        // Cleared first, so the wait below sees the authority set by this login and not by an
        // earlier one.
        Env.authority = null;
        Manager.main(new String[]{"127.0.0.1:" + server.getPort(), email, password, "TEST"});
        // Once a frame shows, it may still be loading behind the waiting dialog, so the wait also
        // needs no dialog showing.
        waitFor(() -> Env.authority != null && findFrame(frameClass) != null && !isBusy());
        return (F)findFrame(frameClass);
    }

    private static Frame findFrame(Class<?> frameClass)
    {
        for (Frame frame: Frame.getFrames())
        {
            // Frame.getFrames also lists disposed frames, so only showing ones count.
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
            // Any showing JDialog counts as busy, modal or not.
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

        // Must not be called on the EDT: the queued task could not run while the EDT waits, and
        // get would time out after 20 seconds.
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
        // Returns at once, so a modal dialog opened by the action blocks only the EDT's nested
        // loop and not the test thread.
        SwingUtilities.invokeLater(runnable);
    }

    public static void click(Object owner, String buttonField) throws Exception
    {
        final AbstractButton button = get(owner, buttonField);
        // The field is read on the test thread; only the click runs on the EDT.
        later(button::doClick);
    }

    public static void waitFor(BooleanSupplier condition) throws Exception
    {
        // The whole wait is bounded by 20 s. Each check runs on the EDT, so one blocked check can
        // itself take up to 20 s.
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
        // Gives a dialog opened by the last action time to show; without it the check below could
        // pass before the waiting dialog appears.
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

        waitFor(() -> {
            for (Window window: Window.getWindows())
            {
                // Keeps the first pane found. A dialog without a JOptionPane yields null and the
                // wait goes on.
                if (window instanceof JDialog && window.isShowing() && pane[0] == null)
                {
                    pane[0] = (JOptionPane)find((JDialog)window, JOptionPane.class::isInstance);
                }
            }

            return pane[0] != null;
        });

        // The message is read before the value is set, as setting it closes the dialog.
        final Object message = pane[0].getMessage();

        onEdt(() -> {
            // Setting the value is what a button press does: the dialog closes and the show call
            // returns this value.
            pane[0].setValue(value);
            return null;
        });

        return String.valueOf(message);
    }

    /** The first component inside the container that passes the test, depth first. */
    public static Component find(Container container, Predicate<Component> test)
    {
        for (Component component: container.getComponents())
        {
            // The test is applied before descending, so a matching container is returned, not its
            // children.
            final Component found = test.test(component) ? component
                : (component instanceof Container) ? find((Container)component, test) : null;

            if (found != null)
            {
                return found;
            }
        }

        return null;
    }

    /** The button of the window whose tool tip or text is the bundle's text of the key. */
    public static AbstractButton button(Container container, String key)
    {
        final String text = msg(key);

        // Null when no button matches. openAddDialog then throws NullPointerException at once, as
        // its method reference is evaluated on the test thread.
        return (AbstractButton)find(container, c -> c instanceof AbstractButton
            && (text.equals(((AbstractButton)c).getToolTipText()) || text.equals(((AbstractButton)c).getText())));
    }

    public static String msg(String key)
    {
        return Env.bundle.getString(key);
    }

    /** Clicks the plus button with the tool tip key and returns the add dialog it opens. */
    public static AddElementDialog<?, ?> openAddDialog(Container frame, String toolTipKey) throws Exception
    {
        later(button(frame, toolTipKey)::doClick);

        final AddElementDialog<?, ?>[] dialog = new AddElementDialog<?, ?>[1];

        waitFor(() -> {
            for (Window window: Window.getWindows())
            {
                // If several add dialogs show, the last in Window.getWindows order wins.
                if (window instanceof AddElementDialog && window.isShowing())
                {
                    dialog[0] = (AddElementDialog<?, ?>)window;
                }
            }

            return dialog[0] != null;
        });

        return dialog[0];
    }

    /** Presses OK in the add dialog and waits until the element is added. */
    public static void ok(AddElementDialog<?, ?> dialog) throws Exception
    {
        click(dialog, "okButton");
        // The dialog stops being displayable once disposed; a refused OK that leaves it open ends
        // in a timeout.
        waitFor(() -> !dialog.isDisplayable());
        settle();
    }

    /** Clicks the button of the field and waits until nothing is pending. */
    public static void press(Object owner, String buttonField) throws Exception
    {
        click(owner, buttonField);
        settle();
    }

    /**
     * Runnable cannot throw checked exceptions; this can.
     */
    public interface Step
    {
        void run() throws Exception;
    }

    public static void edt(Step step) throws Exception
    {
        onEdt(() -> {
            step.run();
            return null;
        });
    }

    public static void set(Object owner, String field, String text) throws Exception
    {
        edt(() -> ((JTextComponent)get(owner, field)).setText(text));
    }

    /** A private field of the object, found in its class or a superclass. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object object, String name) throws Exception
    {
        // Walks up to Object. The first match wins, so a subclass field hides a superclass field
        // of the same name.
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

    /**
     * Calls a private method without arguments on the EDT, without waiting (it may open a dialog);
     * the future gets its result.
     */
    public static CompletableFuture<Object> callLater(Object object, String name)
    {
        final CompletableFuture<Object> result = new CompletableFuture<>();

        later(() -> {
            try
            {
                // Only the runtime class is searched, not its superclasses as in get.
                final Method method = object.getClass().getDeclaredMethod(name);
                method.setAccessible(true);
                result.complete(method.invoke(object));
            }
            catch (ReflectiveOperationException e)
            {
                result.completeExceptionally(e);
            }
        });

        return result;
    }

    /** What the stand-in holds now, read by a second client as a fresh login sees it. */
    protected Object[] storedData(String email, String password) throws Exception
    {
        // A pool of its own, apart from the client under test; it logs in as given below.
        final NetPool<Request, Response> pool = new NetPool<>("127.0.0.1", server.getPort());

        request(pool, "LOGIN", Request.array(email, password));
        return (Object[])request(pool, "GET_INIT_DATA", Request.data(ZoneId.systemDefault())).getData();
    }

    /** The element with the id of the list initData[list] that the stand-in holds now, or null. */
    @SuppressWarnings("unchecked")
    protected <T> T stored(String email, String password, int list, long id) throws Exception
    {
        for (Object element: (List<?>)((Object[])storedData(email, password)[2])[list])
        {
            if (((IdObj)element).getId() == id)
            {
                return (T)element;
            }
        }

        return null;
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
                // A refusal also arrives here as a result; the assertion below turns it into a
                // failure.
                future.complete(result.getResponse());
            }

            @Override
            public void onError(@NotNull NetErrorEvent<Request, Response> error)
            {
                future.completeExceptionally(error.getError());
            }
        });

        final Response response = future.get(20, TimeUnit.SECONDS);
        // A refused request fails the test with the text meant for the user.
        assertTrue(response.isSuccess(), response.getErrorForUser());
        return response;
    }
}
