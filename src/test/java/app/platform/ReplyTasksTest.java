/*
 * Tests reply tasks that report outcomes to a ResultReplier, and a torch control whose requests
 * return futures. A recording replier appends "success result" or "code message" strings to one
 * list, so a test can check both the mapping and the order of codes. A second replier always
 * throws from success, which mimics a reply that was already answered. The torch test drives a
 * FlashCamera and reads the control's live torchState and reporter values after each request.
 */
package app.platform;

import camera.FlashCamera;
import camera.OperationCanceledException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import reply.ResultReplier;
import scanner.AlreadyStartedException;
import scanner.CameraErrorException;
import scanner.NoCameraException;
import torch.TorchControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ReplyTasksTest {
    /**
     * JUnit builds a new instance for each test, so this list starts empty every time.
     */
    private final List<String> codes = new ArrayList<>();
    private final ResultReplier reply = new ResultReplier() {
        @Override
        public void success(Object result) {
            codes.add("success " + result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            codes.add(errorCode + " " + errorMessage);
        }

        @Override
        public void notImplemented() {
            codes.add("notImplemented");
        }
    };

    @Test
    public void errorsMapToTheirCodes() {
        // The (replier, exception, int) form chooses the code by the int: with 0, the exception's
        // own message "timeout" is kept; with 1 and no message, a fixed default text is sent.
        new ErrorReplyTask(reply, new RuntimeException("timeout"), 0).run();
        new ErrorReplyTask(reply, new RuntimeException(), 1).run();
        // The (exception, replier) form maps scanner exceptions by type to their own codes and
        // texts; any other type, such as IllegalStateException, gets the generic code.
        new ErrorReplyTask(new AlreadyStartedException(), reply).run();
        new ErrorReplyTask(new CameraErrorException(), reply).run();
        new ErrorReplyTask(new NoCameraException(), reply).run();
        new ErrorReplyTask(new IllegalStateException(), reply).run();
        assertEquals(List.of(
            "AMAP_NEARBY_FAILED timeout",
            "AMAP_SEARCH_FAILED AMap search failed.",
            "MOBILE_SCANNER_ALREADY_STARTED_ERROR The scanner was already started.",
            "MOBILE_SCANNER_CAMERA_ERROR An error occurred when opening the camera.",
            "MOBILE_SCANNER_NO_CAMERA_ERROR No cameras available.",
            "MOBILE_SCANNER_GENERIC_ERROR An unknown error occurred."), codes);
    }

    @Test
    public void successReplyKindsOnAnsweredReply() {
        ResultReplier answered = new ResultReplier() {
            @Override
            public void success(Object result) {
                throw new IllegalStateException("Reply already submitted");
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            @Override
            public void notImplemented() {
            }
        };
        // With these arguments run returns normally even though success throws, whereas the same
        // task with a final 0 lets the exception escape.
        new SuccessReplyTask(answered, 1, 1).run();
        try {
            new SuccessReplyTask(answered, 1, 0).run();
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void torch() throws Exception {
        FlashCamera camera = new FlashCamera(true);
        TorchControl control = new TorchControl(camera, true);
        control.enableTorch(true).get();
        assertTrue(camera.torchOn);
        assertEquals(Boolean.TRUE, control.torchState.getValue());
        assertEquals(Integer.valueOf(1), control.reporter.getValue());
        // Once the control is inactive, the off request fails with OperationCanceledException, yet
        // the reporter still drops from 1 to 0.
        control.isActive = false;
        assertFailsWith(OperationCanceledException.class, control.enableTorch(false));
        assertEquals(Integer.valueOf(0), control.reporter.getValue());
        // Enabling the torch on a FlashCamera built with false fails with IllegalStateException.
        assertFailsWith(IllegalStateException.class, new TorchControl(new FlashCamera(false), true).enableTorch(true));
    }

    /**
     * get wraps any failure of the future in ExecutionException, so the cause is what gets checked
     * by type; a future that completes normally reaches fail().
     */
    private static void assertFailsWith(Class<?> type, CompletableFuture<Object> future) throws InterruptedException {
        try {
            future.get();
            fail();
        } catch (ExecutionException e) {
            assertTrue(type.isInstance(e.getCause()));
        }
    }
}
