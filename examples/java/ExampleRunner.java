import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts one example inside Robolectric, the Android host here: calls the main(String[]) of the
 * class named by the system property example.main with the space-separated example.args.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    @Test
    public void run() throws Throwable {
        String args = System.getProperty("example.args", "").trim();
        try {
            Class.forName(System.getProperty("example.main"))
                    .getMethod("main", String[].class)
                    .invoke(null, (Object) (args.isEmpty() ? new String[0] : args.split(" +")));
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
