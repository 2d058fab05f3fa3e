/*
 * Shows one tribe news item as a headline and an expandable content row. The headline's top line
 * is the author plus the local post date and time, and its bottom line is the title. When
 * showOptions is set, the headline carries an options cell whose delete and pin-switch actions go
 * to the caller's listener. updateNews refreshes the headline texts, the content and those
 * callbacks, and records the news id.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.screencontens.newsandevents;

import android.view.View;

import com.soldelin.tw2.R;
import com.soldelin.tw2.model.ModelTribeNews;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellImage;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentTextTwoLine;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadlineCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;

public class TableManagerNews extends TableManager {

	public static final int LIST_VIEW_COUNT = 6;
	/** headline showing author, date and title */
	private LVETableHeadlineCellBased headline;
	/** cell showing the news content */
	private TableCellExpandableText tableCellNewsContent;

	private int newsId = -1;
	private NewsOptionClickedListener newsOptionClickedListener;
	private boolean showOptions = false;
	private TableCellNewsOptions cellNewsOptions;

	/**
	 * The headline's trailing cell depends on the flags. With showOptions it is the options cell,
	 * using weights {1, 0} and sizes {0, 74}. Without options it is an image only for pinned news,
	 * and otherwise there is no trailing cell.
	 */
	public TableManagerNews(ModelTribeNews pNews, NewsOptionClickedListener pNewsOptionClickedListener, boolean pShowOptions) {
		showOptions = pShowOptions;
		if(showOptions) {
			newsOptionClickedListener = pNewsOptionClickedListener;
			cellNewsOptions = new TableCellNewsOptions(pNews.pinned);
			headline = new LVETableHeadlineCellBased(
					new float[]{1, 0},
					new float[]{0, 74},
					new TableHeadlineSegmentTextTwoLine(createHeadlineText(pNews), pNews.title), cellNewsOptions
					);

		} else {
			if(pNews.pinned) {
				TableCellImage pinButton = new TableCellImage(R.drawable.icon_unpinned);
				headline = new LVETableHeadlineCellBased(new TableHeadlineSegmentTextTwoLine(createHeadlineText(pNews), pNews.title), pinButton);
			} else {
				headline = new LVETableHeadlineCellBased(new TableHeadlineSegmentTextTwoLine(createHeadlineText(pNews), pNews.title));
			}
		}


		// The headline and the content cell must exist before updateNews runs. updateHeadline
		// reads headline cell 0 and writes into tableCellNewsContent.
		replaceHeadline(headline);

		tableCellNewsContent = new TableCellExpandableText();
		add(new LVETableRowCellBased(new TableCell[] { tableCellNewsContent }));

		updateNews(pNews);
	}

	/**
	 * A null news item is ignored, and newsId keeps its last value, which is -1 before any update.
	 * The click callbacks are replaced on each call, so they always report the news object passed
	 * most recently.
	 */
	public void updateNews(final ModelTribeNews pNews) {
		if(pNews != null) {
		newsId = pNews.news_id;
		updateHeadline(pNews);

		if(showOptions) {
			cellNewsOptions.setDeleteClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					newsOptionClickedListener.onDelete(pNews);
				}
			});

			cellNewsOptions.setPinSwitchListener(new TableCellNewsOptions.OnSwitchListener() {
				@Override
				public void onSwitch(boolean pEnabled) {
					newsOptionClickedListener.onPinSwitch(pNews, pEnabled);
				}
			});
		}

		}
	}

	private void updateHeadline(ModelTribeNews pNews) {
		/*
		 * update headline
		 */
		final TableHeadlineSegmentTextTwoLine cellTitle = (TableHeadlineSegmentTextTwoLine)
				headline.getCell(0);
		cellTitle.setTextTop(createHeadlineText(pNews));
		cellTitle.setTextBottom(pNews.title);

		/*
		 * update news content
		 */
		tableCellNewsContent.setContent(pNews.contents);
	}

	/**
	 * Example: author "Ann" gives "Ann " followed by the converted post date, a space and the
	 * time.
	 */
	public static String createHeadlineText(ModelTribeNews pNews) {
		/*
		 * create headline content
		 */
		final String date = TimeUtil.formatTimeAsDate(TimeUtil
				.convertServerSecondsToClientSeconds(pNews.time_posted))
				+ " "
				+ TimeUtil.formatTimeAsSeconds(TimeUtil
						.convertServerSecondsToClientSeconds(pNews.time_posted));
		return pNews.character_name + " " + date;
	}

	public int getNewsId() {
		return newsId;
	}

	public interface NewsOptionClickedListener {
		public void onDelete(ModelTribeNews pNews);
		/**
		 *
		 * @param pPinned new state of the pin
		 */
		public void onPinSwitch(ModelTribeNews pNews, boolean pPinned);
	}
}
