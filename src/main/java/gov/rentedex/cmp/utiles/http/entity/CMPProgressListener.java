package gov.rentedex.cmp.utiles.http.entity;

/**
 * Progress callback; returning false asks the writer to stop.
 */
public interface CMPProgressListener {
    /**
     * @param bytesRead 当前总进度
     * @param contentLength 总长度
     * @param done 是否已完成
     * @return 返回false时停止继续写入
     */
    public boolean update(long bytesRead, long contentLength, boolean done);
}
