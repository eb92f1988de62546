package app.request;

import app.exec.ExecutionContext;

import com.amap.api.col._3sl.E_2;

import dispatch.StageSettings;

/**
 * One request stage of the collection client: attach binds it to the client, its settings, its
 * type code (2, 5, 3 or 4) and the context it runs in.
 */
public class RequestStage {
    public E_2 client;
    public StageSettings settings;
    public int code;
    public ExecutionContext context;

    public void attach(E_2 client, StageSettings settings, int code, ExecutionContext context) {
        this.client = client;
        this.settings = settings;
        this.code = code;
        this.context = context;
    }
}
