package app.util.toolkit;

/**
 * 翻页对象: the list action puts it in the request as "ipage" for the table tag's paging bar.
 */
public class Ipage {

    private int currentPage = 1; // 当前页, from 1
    private int pageCount; // 总页数
    private int recordCount; // 总记录数

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }
}
