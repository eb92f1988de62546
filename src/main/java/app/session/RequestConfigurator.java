/*
 * Builds an upload tunnel and up to four request stages from a StageConfig, all bound to one
 * client engine. configure first stores the engine, then wires the tunnel's session and controller
 * and schedules an upload. Finally it attaches each stage whose source is present, passing the
 * stored client.
 */
package app.session;

import app.bridge.MultiTypeDelegate;
import app.client.ClientInfo;
import app.config.StageConfig;
import app.exec.ExecutionContext;
import app.request.RequestStage;
import app.request.UploadSource;
import app.request.UploadTunnel;
import collect.upload.UploadController;
import app.upload.UploadSession;

import dispatch.StageSettings;

import com.amap.api.col._3sl.E_2;
import com.amap.api.col._3sl.U5_2;

import java.nio.charset.Charset;
import java.util.HashMap;

public final class RequestConfigurator {

    public static final Charset UTF8;

    public UploadTunnel task;

    public RequestStage firstStage;

    public RequestStage secondStage;

    public RequestStage thirdStage;

    public RequestStage fourthStage;

    /**
     * 客户端类
     */
    public E_2 client;

    static {
        UTF8 = Charset.forName("UTF-8");
    }

    /**
     * @param engine 客户端
     * @param configuration 各阶段的配置来源
     * @param context 传给各阶段的执行上下文
     */
    public final void configure(E_2 engine, StageConfig configuration, ExecutionContext context) {
        // A null engine or context leaves every field untouched. configuration is dereferenced
        // without a check, so it must be non-null.
        if (engine == null || context == null) return;

        client = engine;

        // Without a scanner, task keeps whatever it held before this call.
        if (configuration.scanner != null) {
            task = new UploadTunnel();
            task.extras = new HashMap<>();

            UploadTunnel tunnel = task;
            E_2 currentClient = client;
            U5_2 scan = (U5_2) configuration.scanner;
            if (currentClient != null && scan != null) {
                tunnel.client = currentClient;
                tunnel.mode = 1;
                tunnel.scanner = scan;

                // 在客户端对象上加锁读取其当前信息
                ClientInfo url;
                // The lock covers only the read of b; the rest of the setup runs unlocked.
                synchronized (currentClient) {
                    url = (ClientInfo) currentClient.b;
                }
                tunnel.clientInfo = url;

                // modeConfig is derived from mode, so mode must already be set to 1.
                tunnel.modeConfig = E_2.G(tunnel.mode);

                tunnel.session = new UploadSession();
                UploadSession session = tunnel.session;
                MultiTypeDelegate multiTypeDelegate = new MultiTypeDelegate(16 + 8, tunnel);
                session.start(multiTypeDelegate, context);

                tunnel.controller = new UploadController();
                UploadController controller = tunnel.controller;
                UploadSource source = new UploadSource(0, tunnel);
                controller.init(source, context);

                // 20 * 1000 = 20000 is passed to scheduleUpload, only after the controller has
                // been initialised with its source.
                tunnel.controller.scheduleUpload(20 * 1000L);
            }
        }

        // 各阶段以不同的类型码初始化
        if (configuration.firstSource != null) {
            // Codes run 2, 5, 3, 4 from first to fourth. A stage whose source is null is not
            // rebuilt and keeps its earlier value.
            firstStage = new RequestStage();
            firstStage.attach(client, (StageSettings) configuration.firstSource, 2, context);
        }

        if (configuration.secondSource != null) {
            secondStage = new RequestStage();
            secondStage.attach(client, (StageSettings) configuration.secondSource, 5, context);
        }

        if (configuration.thirdSource != null) {
            thirdStage = new RequestStage();
            thirdStage.attach(client, (StageSettings) configuration.thirdSource, 3, context);
        }

        if (configuration.fourthSource != null) {
            fourthStage = new RequestStage();
            fourthStage.attach(client, (StageSettings) configuration.fourthSource, 4, context);
        }
    }
}
