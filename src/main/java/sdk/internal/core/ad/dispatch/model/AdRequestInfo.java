package sdk.internal.core.ad.dispatch.model;

/**
 * One source of a position: provider key, source ID and code ID.
 */
public class AdRequestInfo {
    public int providerKey;
    public int sourceId;
    public String codeId;

    public AdRequestInfo(int providerKey, int sourceId, String codeId) {
        this.providerKey = providerKey;
        this.sourceId = sourceId;
        this.codeId = codeId;
    }
}
