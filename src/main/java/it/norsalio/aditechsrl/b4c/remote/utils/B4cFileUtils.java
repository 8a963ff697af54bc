/*
 * Turns the currently cared-by user's measures into export files and manages files in the app's
 * downloads folder. Two PDF builders use iText. One prints a patient block, the date interval and
 * one table per metering template. The other prints a continuous session's averages, followed by
 * chart images that an MPAndroidChart-backed view renders slice by slice. The WAV and CSV builders
 * assemble their bytes in memory and pass them to MmcFileUtils.createFile. Every export is named
 * from the date string plus the user's label, and returns the created FileData or null on failure.
 */
package it.norsalio.aditechsrl.b4c.remote.utils;

import static it.norsalio.aditechsrl.b4c.remote.engine.local.B4cAppState.getCurrentCaredBy;
import static it.norsalio.mmc.core.util.MmcFileUtils.createFile;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.github.mikephil.charting.charts.LineChart;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.ListItem;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import it.norsalio.aditechsrl.b4c.remote.R;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasure;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeasureModel;
import it.norsalio.aditechsrl.b4c.remote.engine.model.AdlMeteringTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplate;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cMeasureTemplateContinuous;
import it.norsalio.aditechsrl.b4c.remote.engine.model.B4cUser;
import it.norsalio.aditechsrl.b4c.remote.view.chart.B4cGraphViewChartLineHistory;
import it.norsalio.aditechsrl.b4c.remote.view.chart.B4cGraphViewParameters;
import it.norsalio.aditechsrl.b4c.remote.view.metering.AdlMeasureModelView;
import it.norsalio.aditechsrl.b4c.remote.view.metering.AdlMeteringTemplateView;
import it.norsalio.mmc.core.util.MmcFileUtils;
import it.norsalio.mmc.core.util.MmcFileUtils.FileData;
import it.norsalio.mmc.core.util.MmcFileWavHeader;
import it.norsalio.mmc.core.util.MmcImageUtils;
import it.norsalio.mmc.core.util.MmcStringUtils;
import it.norsalio.mmc.core.util.MmcUtils;
import it.norsalio.mmc.core.util.time.MmcDateInterval;
import it.norsalio.mmc.core.util.time.MmcTimeUtils;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.DateTime;

import timber.log.Timber;

/**
 * Class in charge of performing file-related operation.
 *
 */
public class B4cFileUtils {

    // ------------------------------- Constants

    public static final Font FONT_MEDIUM_BOLD_RED = new Font(Font.HELVETICA, 13.0f, Font.BOLD, Color.RED);
    /**
     * Helvetica fonts shared by both PDF reports. 16 pt bold is for titles and table title cells,
     * 13 pt for patient fields and values, and 10 pt for column labels and the small line under
     * the title. The 13 pt bold red variant is used only for the disclaimer paragraph.
     */
    public static final Font FONT_MEDIUM_BOLD = new Font(Font.HELVETICA, 13.0f, Font.BOLD);
    public static final Font FONT_LARGE_BOLD = new Font(Font.HELVETICA, 16.0f, Font.BOLD);
    public static final Font FONT_SMALL = new Font(Font.HELVETICA, 10.0f, Font.NORMAL);
    public static final Font FONT_SMALL_BOLD = new Font(Font.HELVETICA, 10.0f, Font.BOLD);
    public static final Font FONT_MEDIUM = new Font(Font.HELVETICA, 13.0f, Font.NORMAL);

    /**
     * MIME types handed to createFile for each export kind. The PDF call gets back a FileData
     * whose os stream is then written by iText; the WAV and CSV calls pass a ready-made input
     * stream instead.
     */
    private static final String MIME_WAV = "audio/x-wav";
    private static final String MIME_PDF = "application/pdf";
    private static final String MIME_CSV = "text/csv";

    // ------------------------------- Methods

    // ------------------------------- Local files with dirty itext library

    /**
     * Creates a pdf file for given measures, grouped by metering template.
     * @param context: used context
     * @param date: filename date
     * @param data: data to store
     * @param measureInterval date interval of given measures
     */
    public static FileData createPdf(@NonNull Context context, @NonNull String date, @NonNull EnumMap<AdlMeteringTemplate, List<B4cMeasureTemplate>> data, @NonNull MmcDateInterval measureInterval) {
        Timber.d("createPdf called");
        // The report subject is the user currently being cared for; its label is read here for the
        // file name and again below for the patient block.
        final B4cUser current = getCurrentCaredBy();
        // The file name is the date string, one space, then the user's label; a date string D and
        // label L give "D L".
        final String custom = date + " " + current.label();      // file name
        // Check if file can be stored
        final FileData fileData = createFile(context, context.getString(R.string.app_name), custom, MIME_PDF);
        // On error -> return empty
        if (fileData == null) {
            // A null FileData means nothing could be created, so the method stops before any iText
            // object exists.
            Timber.e("Unable to create file");
            return null;
        }
        try {
            Timber.d("File created");
            // A default iText Document is A4 portrait with 36-point margins; the 36-point offsets
            // used for the icon and logo below match those margins.
            final Document doc = new Document();
            // Create output file and associate (Pdf) Writer to output stream
            final com.lowagie.text.pdf.PdfWriter pdfWriter = com.lowagie.text.pdf.PdfWriter.getInstance(doc, fileData.os);
            //
            final Phrase emptyFooterPhrase = new Phrase();
            // Building HeaderFooter from two phrases turns on page numbering, so with both phrases
            // empty the footer shows only the centered page number with no border.
            final HeaderFooter footer = new HeaderFooter(new Phrase(), emptyFooterPhrase);
            footer.setBorder(Rectangle.NO_BORDER);
            footer.setAlignment(Rectangle.ALIGN_CENTER);
            doc.setFooter(footer);

            // Generate page header
            Phrase phrase = new Phrase();
            phrase.add(new Chunk(context.getString(R.string.export_measure_file_header), FONT_LARGE_BOLD));
            phrase.add(new Chunk("\n" + context.getString(R.string.powered_by_aditech), FONT_SMALL));
            phrase.add("\n ");
            // The header phrase stacks the title, a small line and a blank line. Passing false
            // disables numbering, so every page gets the same header with a rule drawn under it by
            // the bottom border.
            final HeaderFooter header = new HeaderFooter(phrase, false);
            header.setAlignment(Rectangle.ALIGN_CENTER);
            header.setBorder(Rectangle.BOTTOM);
            doc.setHeader(header);
            // onEndPage runs after each page's content is laid out and paints the icon and logo
            // directly on the page's direct content, independent of the text header.
            pdfWriter.setPageEvent(new PdfPageEventHelper() {

                @Override
                public void onEndPage(com.lowagie.text.pdf.PdfWriter writer, com.lowagie.text.Document document) {
                    Image icon;
                    Bitmap iconBitmap, logoBitmap;
                    // Both drawables are converted again on every page end. If either conversion
                    // returns null, the page gets neither image rather than only one.
                    iconBitmap = MmcImageUtils.drawableToBitmap(context, R.drawable.app_icon);
                    logoBitmap = MmcImageUtils.drawableToBitmap(context, R.drawable.app_logo_pdf);
                    if ((iconBitmap == null) || (logoBitmap == null)) {
                        Timber.w("One of both generated Bitmaps is null");
                        return;
                    }
                    try {
                        // Add logos to top
                        final Rectangle pageSize = writer.getPageSize();
                        final PdfContentByte cb = writer.getDirectContent();
                        // Retrieve application icon and add it to page top-left corner
                        byte iconBytes[] = MmcImageUtils.bitmapToBytes(iconBitmap, Bitmap.CompressFormat.PNG);
                        if (iconBytes != null) {
                            icon = com.lowagie.text.Image.getInstance(iconBytes);
                            final float WIDTH = 42f, HEIGHT = 42f;
                            icon.scaleAbsolute(WIDTH, HEIGHT);
                            // Positions are bottom-left based. The 42x42 icon sits 36 points from
                            // the left edge with its top 18 points below the page top; on an
                            // 842-point-high A4 page its lower edge is at 842 - 42 - 18 = 782.
                            icon.setAbsolutePosition(36, pageSize.getHeight() - HEIGHT - 18);
                            cb.addImage(icon);
                        }

                        // Retrieve application logo and add it to page top-right corner
                        byte logoBytes[] = MmcImageUtils.bitmapToBytes(logoBitmap, Bitmap.CompressFormat.PNG);
                        if (logoBytes != null) {
                            final Image logo = com.lowagie.text.Image.getInstance(logoBytes);
                            logo.scalePercent(45f);
                            // Scaled to 45 percent, the logo is right-aligned 36 points from the
                            // right edge by subtracting its scaled width. Its lower edge is 60
                            // points below the top, the same height as the icon's lower edge, so
                            // both sit on one baseline.
                            logo.setAbsolutePosition(pageSize.getWidth() - 36 - logo.getScaledWidth(), pageSize.getHeight() - 60);
                            cb.addImage(logo);
                        }
                    } catch (IOException | DocumentException e) {
                        // Image failures are only logged, so a page without logos does not abort
                        // the document.
                        Timber.e(e, "Document exception raised");
                    }
                }
            });
            // Header, footer and page event are all set before opening, so the first page already
            // carries them.
            doc.open();
            // Add patient information to report
            Paragraph patientParagraph = new Paragraph();
            // Profile labels are stripped of " *" before ": " is appended, so a label ending in "
            // *" prints without the asterisk.
            patientParagraph.add(new Phrase(context.getString(R.string.profile_full_name).replace(" *", "") + ": ", FONT_MEDIUM_BOLD));
            patientParagraph.add(new Phrase(current.label(), FONT_MEDIUM));
            doc.add(patientParagraph);
            doc.add(Chunk.NEWLINE);

            patientParagraph = new Paragraph();
            patientParagraph.add(new Phrase(context.getString(R.string.profile_gender).replace(" *", "") + ": ", FONT_MEDIUM_BOLD));
            // The gender text is taken from a string array indexed by the enum's ordinal, so the
            // array must hold one entry per gender value in declaration order.
            patientParagraph.add(new Phrase(context.getResources().getStringArray(R.array.gender_array)[current.gender().ordinal()], FONT_MEDIUM));
            patientParagraph.add(new Phrase("          "));
            patientParagraph.add(new Phrase(context.getString(R.string.export_measure_file_age).replace(" *", "") + ": ", FONT_MEDIUM_BOLD));
            patientParagraph.add(new Phrase(String.valueOf(current.age()), FONT_MEDIUM));
            patientParagraph.add(new Phrase("          "));
            // Here every "*" is removed, not only " *"; a label "Height *" becomes "Height " and
            // prints as "Height : ".
            patientParagraph.add(new Phrase(context.getString(R.string.profile_height).replace("*", "") + ": ", FONT_MEDIUM_BOLD));
            patientParagraph.add(new Phrase(MessageFormat.format("{0} {1}", current.height(), context.getString(R.string.measure_unit_cm)), FONT_MEDIUM));
            patientParagraph.add(new Phrase("          "));
            patientParagraph.add(new Phrase(context.getString(R.string.profile_weight).replace(" *", "") + ": ", FONT_MEDIUM_BOLD));
            final Float currentWeight = current.weight();
            // A null weight prints the no-value string; otherwise the number is formatted by
            // showValue as a body-weight value. The kg unit is appended in both cases.
            final String weightString = currentWeight == null ? context.getString(R.string.measure_no_value) : AdlMeasureUtils.showValue(String.valueOf(currentWeight), AdlMeasureModel.BodyWeightKg);
            patientParagraph.add(new Phrase(MessageFormat.format("{0} {1}", weightString, context.getString(R.string.measure_unit_kg)), FONT_MEDIUM));
            doc.add(patientParagraph);
            doc.add(Chunk.NEWLINE);

            // Add periodic information
            patientParagraph = new Paragraph();
            patientParagraph.add(new Phrase(context.getString(R.string.history_measure_list_dates_interval_label) + ": ", FONT_MEDIUM_BOLD));
            // The interval text comes from getInterval, so a single-day interval shows one date
            // and any other shows a start and end.
            patientParagraph.add(new Phrase(getInterval(context, measureInterval), FONT_MEDIUM));
            doc.add(patientParagraph);
            doc.add(Chunk.NEWLINE);

            // Notes and disclaimer
            doc.add(Chunk.NEWLINE);
            patientParagraph = new Paragraph();
            patientParagraph.setAlignment(Element.ALIGN_CENTER);
            patientParagraph.add(new Phrase(context.getString(R.string.export_session_hint), FONT_MEDIUM_BOLD_RED));
            doc.add(patientParagraph);
            doc.add(Chunk.NEWLINE);

            // Content
            final String dateFormat = context.getString(R.string.date_time_format);
            final String dateHeader = context.getString(R.string.export_measure_file_date_time);
            final String valueHeader = context.getString(R.string.export_measure_file_value);
            final String noValue = context.getString(R.string.export_measure_file_data_not_available);
            // One table is written per map entry, in the EnumMap's key order, which is the
            // metering-template enum's declaration order. An entry whose list is empty still gets
            // its heading rows.
            for (Map.Entry<AdlMeteringTemplate, List<B4cMeasureTemplate>> entry: data.entrySet()) {
                doc.add(Chunk.NEWLINE);
                final AdlMeteringTemplate currentTemplate = entry.getKey();
                // EmoMonitoring is laid out as a date column plus one combined value column. Any
                // other template gets a date column plus one column per measure; measuresCount()
                // of 3 gives 4 columns, which getTable sizes 34/22/22/22.
                final Table table = getTable(currentTemplate == AdlMeteringTemplate.EmoMonitoring ? 2 : 1 + currentTemplate.measuresCount());
                // Add header
                final Cell headerCell = new Cell(new Chunk(context.getString(AdlMeteringTemplateView.fromId(currentTemplate.id).resLabelId), FONT_LARGE_BOLD));
                headerCell.setHeader(true);
                headerCell.setVerticalAlignment(Element.ALIGN_CENTER);
                headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                // The title cell spans the full row. Its span is computed exactly like the column
                // count above, so the two expressions must stay in step or the title row will not
                // fill the table.
                headerCell.setColspan(currentTemplate == AdlMeteringTemplate.EmoMonitoring ? 2 : (1 + currentTemplate.measuresCount()));
                headerCell.setBackgroundColor(Color.LIGHT_GRAY);
                table.addCell(headerCell);
                // Put description of columns for measures with measures.
                table.addCell(new Phrase(dateHeader, FONT_SMALL_BOLD));
                // In EmoMonitoring each row can carry a different measure model, so each value
                // cell holds its own text: "label value unit", or the not-available text when the
                // raw value is empty.
                if (currentTemplate == AdlMeteringTemplate.EmoMonitoring) {
                    table.addCell(new Phrase(valueHeader, FONT_SMALL_BOLD));
                    for (B4cMeasureTemplate measure: entry.getValue()) {
                        // Timestamps are converted to local time before being formatted with the
                        // app's date-time pattern.
                        table.addCell(MmcTimeUtils.toLocal(measure.timestamp).toString(dateFormat));
                        AdlMeasureModel model = measure.getModel();
                        // The value is read with the measure's own model, and that same model also
                        // selects the label and unit resources through AdlMeasureModelView.
                        String value = measure.getValue(model);
                        AdlMeasureModelView modelView = AdlMeasureModelView.fromId(model.id);
                        // Add view to table
                        table.addCell(new Phrase(TextUtils.isEmpty(value)
                                ? noValue
                                : (context.getString(modelView.resLabelId) + " " + AdlMeasureUtils.showValue(value, model) + " " + context.getString(modelView.resUnitId)),
                                FONT_MEDIUM));
                    }
                } else {
                    // The column order comes from getAllMeasures() and is reused for the header
                    // labels and for every row, which keeps labels and values aligned.
                    List<AdlMeasureModel> models = currentTemplate.getAllMeasures();
                    if (!models.isEmpty()) {
                        for (AdlMeasureModel currentModel : models) {
                            // Each column label is the short label followed by the unit in
                            // brackets; a short label X with unit Y gives "X[Y]".
                            table.addCell(new Phrase(MessageFormat.format("{0}[{1}]", context.getString(AdlMeasureModelView.fromId(currentModel.id).resLabelShortId), context.getString(AdlMeasureModelView.fromId(currentModel.id).resUnitId)), FONT_SMALL_BOLD));
                        }
                        // endHeaders marks the title row and column-label row as the table header,
                        // which iText's Table repeats when the table continues on a new page.
                        table.endHeaders();
                        // Write measures
                        for (B4cMeasureTemplate measure : entry.getValue()) {
                            table.addCell(MmcTimeUtils.toLocal(measure.timestamp).toString(dateFormat));
                            for (AdlMeasureModel currentModel : models) {
                                // Emptiness is checked after showValue formats the raw value, so
                                // both a missing value and one that formats to an empty string
                                // print the not-available text.
                                String value = AdlMeasureUtils.showValue(measure.getValue(currentModel), currentModel);
                                value = TextUtils.isEmpty(value) ? noValue : value;
                                table.addCell(new Phrase(value, FONT_MEDIUM));
                            }
                        }
                    }
                }
                // The table is added only once it is filled, so iText lays out the whole table in
                // one go.
                doc.add(table);
            }
            // close finishes the PDF into fileData.os, and the FileData is returned only after
            // that. A DocumentException from any step above skips this and falls through to the
            // null return.
            doc.close();
            Timber.d("Document closed");
            return fileData;
        } catch (DocumentException e) {
            Timber.e(e, "Error while storing the pdf file");
        }
        return null;
    }

    /**
     * Creates and returns a measure data table (to be filled).
     * @param columnsCount: number of columns of the table.
     * @return instance of Table.
     * @throws DocumentException in case of error.
     */
    private static Table getTable(int columnsCount) throws DocumentException {
        // Padding 5 and spacing 1 set the gaps inside and between cells. A width of 100 is a
        // percentage, so the table fills the space between the margins.
        Table table = new Table(columnsCount);
        table.setPadding(5);
        table.setSpacing(1);
        table.setWidth(100f);
        // Relative widths are set only for 2, 3, 4 and 6 columns, each time giving the date column
        // the largest share. Any other count, for example 5, keeps the Table's default equal
        // widths.
        switch (columnsCount) {
            case 2:
                table.setWidths(new int[]{34, 66});
                break;
            case 3:
                table.setWidths(new int[]{34, 33, 33});
                break;
            case 4:
                table.setWidths(new int[]{34, 22, 22, 22});
                break;
            case 6:
                table.setWidths(new int[]{25, 15, 15, 15, 15, 15});
                break;
            default:
                break;
        }
        return table;
    }

    /**
     * Builds a session PDF for one continuous recording. It writes the patient block, start time
     * and duration, the optional averages, a note when a HeartRateVariabilityMs value exists, and
     * the disclaimer, then the signal as a series of chart images. It returns null when the file
     * cannot be created, the template has no chart parameters, or a DocumentException occurs.
     */
    public static FileData createPdf(@NonNull Context context, @NonNull String date, @NonNull B4cMeasureTemplateContinuous measures, @NonNull LineChart measurementsChart) {
        Timber.d("createPdf called");
        final B4cUser current = getCurrentCaredBy();
        final String custom = date + " " + current.label();      // file name
        // Check if file can be stored
        final FileData fileData = createFile(context, context.getString(R.string.app_name), custom, MIME_PDF);
        // On error -> return empty
        if (fileData == null) {
            Timber.e("Unable to create file");
            return null;
        }
        try {
            Timber.d("File created");
            final String dateFormat = context.getString(R.string.date_time_format);
            final String dateTimeHeader = context.getString(R.string.export_measure_file_date_time);
            final String noValue = context.getString(R.string.export_measure_file_data_not_available);
            final Document doc = new Document();
            final com.lowagie.text.pdf.PdfWriter pdfWriter = com.lowagie.text.pdf.PdfWriter.getInstance(doc, fileData.os);
            final Phrase footerPhrase = new Phrase();
            final Phrase emptyFooterPhrase = new Phrase();
            // The footer is the same numbered, centered, borderless footer used by the table
            // report.
            final HeaderFooter footer = new HeaderFooter(footerPhrase, emptyFooterPhrase);
            footer.setBorder(Rectangle.NO_BORDER);
            footer.setAlignment(Rectangle.ALIGN_CENTER);
            doc.setFooter(footer);
            // Set headers
            Phrase phrase = new Phrase();
            // Header message depends on the session template
            @StringRes int header_id;
            // The template chooses the title resource; -1 marks that no title exists.
            switch (measures.template) {
                case Electrocardiogram:
                    header_id = R.string.export_session_ekg_file_header;
                    break;
                case Auscultation:
                    header_id = R.string.export_session_aus_file_header;
                    break;
                default:
                    header_id = -1;
            }
            // Only Electrocardiogram and Auscultation have a header string. Any other template
            // gets an empty header text.
            phrase.add(new Chunk(header_id == -1 ? "" : context.getString(header_id), FONT_LARGE_BOLD));
            phrase.add(new Chunk("\n" + context.getString(R.string.powered_by_aditech), FONT_SMALL));
            phrase.add("\n ");
            final HeaderFooter header = new HeaderFooter(phrase, false);
            header.setAlignment(Rectangle.ALIGN_CENTER);
            header.setBorder(Rectangle.BOTTOM);
            doc.setHeader(header);
            // This page event paints the same icon and logo, at the same positions and with the
            // same null handling, as the table report's event.
            pdfWriter.setPageEvent(new PdfPageEventHelper() {

                @Override
                public void onEndPage(com.lowagie.text.pdf.PdfWriter writer, com.lowagie.text.Document document) {
                    Image icon;
                    Bitmap iconBitmap, logoBitmap;
                    iconBitmap = MmcImageUtils.drawableToBitmap(context, R.drawable.app_icon);
                    logoBitmap = MmcImageUtils.drawableToBitmap(context, R.drawable.app_logo_pdf);
                    if ((iconBitmap == null) || (logoBitmap == null)) {
                        Timber.w("One of both generated Bitmaps is null");
                        return;
                    }
                    try {
                        // Add logos to top
                        final Rectangle pageSize = writer.getPageSize();
                        final PdfContentByte cb = writer.getDirectContent();
                        // Retrieve application icon and add it to page top-left corner
                        byte iconBytes[] = MmcImageUtils.bitmapToBytes(iconBitmap, Bitmap.CompressFormat.PNG);
                        if (iconBytes != null) {
                            icon = com.lowagie.text.Image.getInstance(iconBytes);
                            final float WIDTH = 42f, HEIGHT = 42f;
                            icon.scaleAbsolute(WIDTH, HEIGHT);
                            icon.setAbsolutePosition(36, pageSize.getHeight() - HEIGHT - 18);
                            cb.addImage(icon);
                        }

                        // Retrieve application logo and add it to page top-right corner
                        byte logoBytes[] = MmcImageUtils.bitmapToBytes(logoBitmap, Bitmap.CompressFormat.PNG);
                        if (logoBytes != null) {
                            final Image logo = com.lowagie.text.Image.getInstance(logoBytes);
                            logo.scalePercent(45f);
                            logo.setAbsolutePosition(pageSize.getWidth() - 36 - logo.getScaledWidth(), pageSize.getHeight() - 60);
                            cb.addImage(logo);
                        }
                    } catch (IOException | DocumentException e) {
                        Timber.e(e, "Document exception raised");
                    }
                }
            });
            doc.open();
            // Add patient information to report
            Paragraph patientParagraph = new Paragraph();
            patientParagraph.add(new Phrase(context.getString(R.string.profile_full_name).replace(" *", "") + ": ", FONT_MEDIUM_BOLD));
            patientParagraph.add(new Phrase(current.label(), FONT_MEDIUM));
            doc.add(patientParagraph);
            doc.add(Chunk.NEWLINE);

            patientParagraph = new Paragraph();
            patientParagraph.add(new Phrase(context.getString(R.string.profile_gender).replace(" *", "") + ": ", FONT_MEDIUM_BOLD));
            // Here gender is printed as the enum constant's name, not as an entry from the
            // localized gender array.
            patientParagraph.add(new Phrase(current.gender().name(), FONT_MEDIUM));
            patientParagraph.add(new Phrase("          "));
            patientParagraph.add(new Phrase(context.getString(R.string.export_measure_file_age).replace(" *", "") + ": ", FONT_MEDIUM_BOLD));
            patientParagraph.add(new Phrase(String.valueOf(current.age()), FONT_MEDIUM));
            patientParagraph.add(new Phrase("          "));
            patientParagraph.add(new Phrase(context.getString(R.string.profile_height).replace(" *", "") + ": ", FONT_MEDIUM_BOLD));
            patientParagraph.add(new Phrase(MessageFormat.format("{0} {1}", current.height(), context.getString(R.string.measure_unit_cm)), FONT_MEDIUM));
            patientParagraph.add(new Phrase("          "));
            patientParagraph.add(new Phrase(context.getString(R.string.profile_weight).replace(" *", "") + ": ", FONT_MEDIUM_BOLD));

            final Float currentWeight = current.weight();
            // Value and unit are formatted in a single step; a null weight yields the no-value
            // text followed by the kg unit.
            String weightString = MessageFormat.format("{0} {1}", (currentWeight == null ? context.getString(R.string.measure_no_value) : AdlMeasureUtils.showValue(String.valueOf(currentWeight), AdlMeasureModel.BodyWeightKg)), context.getString(R.string.measure_unit_kg));
            patientParagraph.add(new Phrase(weightString, FONT_MEDIUM));
            doc.add(patientParagraph);
            doc.add(Chunk.NEWLINE);

            // Add periodic information
            patientParagraph = new Paragraph();
            patientParagraph.add(new Phrase(dateTimeHeader + ": ", FONT_MEDIUM_BOLD));
            // The recording start is converted to local time and formatted with the app's
            // date-time pattern; the duration text from showDuration follows it on the same line.
            patientParagraph.add(new Phrase(MmcTimeUtils.toLocal(measures.timestamp).toString(dateFormat), FONT_MEDIUM));
            patientParagraph.add(new Phrase("          "));
            patientParagraph.add(new Phrase(context.getString(R.string.export_session_duration), FONT_MEDIUM_BOLD));
            patientParagraph.add(new Phrase(" " + MmcStringUtils.showDuration(measures.duration), FONT_MEDIUM));
            doc.add(patientParagraph);
            doc.add(Chunk.NEWLINE);

            // hasValues gates the averages block, so a session without values gets no heading and
            // no empty list.
            if (measures.hasValues()) {
                // Add measures values
                patientParagraph = new Paragraph();
                patientParagraph.add(new Phrase(context.getString(R.string.measure_avg_session_values_label_no_timer) + ": ", FONT_MEDIUM_BOLD));
                final com.lowagie.text.List list = new com.lowagie.text.List();
                for (Map.Entry<AdlMeasureModel, String> entry : measures.getValues().entrySet()) {
                    AdlMeasureModelView modelView = AdlMeasureModelView.fromId(entry.getKey().id);
                    String value = entry.getValue();
                    // Add view to table
                    list.add(new ListItem(context.getString(R.string.export_session_avg, context.getString(modelView.resLabelId), context.getString(modelView.resLabelShortId), TextUtils.isEmpty(value) ? noValue : AdlMeasureUtils.showValue(value, entry.getKey()), context.getString(modelView.resUnitId)), FONT_MEDIUM));
                }
                patientParagraph.add(list);
                doc.add(patientParagraph);
                doc.add(Chunk.NEWLINE);
            }

            // The note is added whenever getValue returns non-null for that model, including when
            // the value is an empty string.
            if (measures.getValue(AdlMeasureModel.HeartRateVariabilityMs) != null) {
                patientParagraph = new Paragraph();
                patientParagraph.add(new Phrase(context.getString(R.string.export_session_hrv_notes), FONT_MEDIUM_BOLD));
                doc.add(patientParagraph);
                doc.add(Chunk.NEWLINE);
            }

            // Notes and disclaimer
            patientParagraph = new Paragraph();
            patientParagraph.setAlignment(Element.ALIGN_CENTER);
            patientParagraph.add(new Phrase(context.getString(R.string.export_session_hint), FONT_MEDIUM_BOLD_RED));
            doc.add(patientParagraph);
            doc.add(Chunk.NEWLINE);
            doc.add(Chunk.NEWLINE);

            // Chart parameters depend on the session template
            B4cGraphViewParameters viewParameters;
            // Only Electrocardiogram and Auscultation have chart parameters. Any other template
            // ends the method with null before any chart image is built.
            switch (measures.template) {
                case Electrocardiogram:
                    viewParameters = B4cGraphViewParameters.EkgPdf;
                    break;
                case Auscultation:
                    viewParameters = B4cGraphViewParameters.AuscultationPdf;
                    break;
                default:
                    Timber.w("Unhandled template: %s", measures.template);
                    viewParameters = null;
            }
            if (viewParameters == null) {
                return null;
            }

            // One chart view is reused for every slice. The data set for the parameters' model is
            // added once here and then cleared and refilled per slice.
            final B4cGraphViewChartLineHistory graphView =
                        new B4cGraphViewChartLineHistory(measurementsChart, context, viewParameters);
            graphView.addDataSet(viewParameters.model);
            final Rectangle pageSize = doc.getPageSize();
            // xLabelsCount doubles as the number of samples drawn in each chart image.
            final int samplesPerLabel = viewParameters.xLabelsCount;
            final int samplesCount = measures.samples.length;
            // Print samples at most in groups of "samplesPerLabel" x points.
            int offset = 0, previousCursor = 0, cursor = 0;
            // The float cast keeps the last partial slice: 25 samples at 10 per image give
            // ceil(2.5) = 3 passes with cursor 0, 10 and 20, where integer division would give 2.
            // The last copy covers indices 20 to 24 because its end is clamped to samplesCount.
            // Zero samples produce no chart.
            while (offset < Math.ceil((float) samplesCount / samplesPerLabel)) {
                Timber.d("Offset %s", previousCursor);
                Timber.d("Offset %s, Cursor %s", cursor, cursor);

                // Retrieve current data and import it to the graph
                AdlMeasure[] currentMeasuresSubSet = Arrays.copyOfRange(measures.samples, cursor, Math.min(cursor + samplesPerLabel, samplesCount));
                // Clearing first keeps earlier slices out of this image. The slice's starting
                // index is passed through setOffset before the entries are added.
                graphView.clearData();
                graphView.setOffset(viewParameters.model, cursor);
                graphView.addEntries(false, currentMeasuresSubSet);
                // The rendered chart bitmap is encoded as JPEG; a null byte array skips this slice
                // without stopping the loop.
                byte chartBytes[] = MmcImageUtils.bitmapToBytes(graphView.exportChart(), Bitmap.CompressFormat.JPEG);
                if (chartBytes != null) {
                    final Image chart = com.lowagie.text.Image.getInstance(chartBytes);
                    // The fit box is the page width minus 48 points by the image's own height, so
                    // the scale never exceeds 100 percent. On a 595-point-wide A4 page, a wider
                    // chart shrinks proportionally to 547 points across.
                    chart.scaleToFit(pageSize.getWidth() - 48, chart.getHeight());
                    doc.add(chart);
                }
                offset++;
                // previousCursor is used only by the debug log.
                previousCursor = cursor;
                cursor += samplesPerLabel;
            }

            // Close document
            doc.close();
            Timber.d("Document closed");
            return fileData;
        } catch (DocumentException e) {
            Timber.e(e, "Error while storing the pdf file");
        } catch (IOException e) {
            Timber.e(e, "Error while retrieving chart");
            return fileData;
        }
        return null;
    }

    /**
     * Creates a wav file of given samples of given local file.
     * @param context usable context
     * @param date filename date
     * @param measures samples to store
     * @return created file data if file was correctly stored into local storage, <code>null</code> otherwise.
     */
    public static FileData createWavFile(@NonNull Context context, @NonNull String date, @NonNull B4cMeasureTemplateContinuous measures) {
        // Creating the file name
        final String custom = date + " " + getCurrentCaredBy().label();      // file name
        final String folderName = context.getString(R.string.app_name);          // folder to store the file in
        // The buffer reserves 16000 bytes per sample, so 3 samples give 48000 bytes. The header
        // below is built from this reserved length; bytes not filled by the copy loop stay zero.
        final int sampleDataLength = measures.samples.length * 16000;    // bytes reserved for each sample
        // -- Concatenate all samples on a single array
        byte soundByteArray[] = new byte[sampleDataLength];
        int goingToCountBytes = 0;
        // Samples are appended in array order. Each one is unwrapped to shorts and serialized
        // little-endian, the byte order RIFF/WAV data uses.
        for (AdlMeasure sample : measures.samples) {
            short value[] = AdlMeasureUtils.unwrap(sample.value);
            byte sampleArray[] = MmcUtils.shortArrayToByteArray(value, ByteOrder.LITTLE_ENDIAN);
            // goingToCountBytes is the running write position, so each sample's bytes start where
            // the previous sample's ended.
            System.arraycopy(sampleArray, 0, soundByteArray, goingToCountBytes, sampleArray.length);
            goingToCountBytes += sampleArray.length;
        }
        // -- Create wav header
        MmcFileWavHeader wavHeader = new MmcFileWavHeader(sampleDataLength);
        // A null header aborts the export before anything is written to storage.
        byte header[] = wavHeader.toByteArray();
        if (header == null) {
            Timber.e("Unable to create header");
            return null;
        }
        // -- Create input stream and create file
        final ByteArrayInputStream bios = new ByteArrayInputStream(MmcUtils.concat(header, soundByteArray));
        final FileData fileData = createFile(context, Environment.DIRECTORY_DOWNLOADS, folderName, custom, bios, MIME_WAV);
        // On error -> return empty
        if (fileData == null) {
            Timber.e("Unable to create file");
            return null;
        }
        return fileData;
    }

    /**
     * Creates a csv file of given samples of given local file.
     * @param context usable context
     * @param date filename date
     * @param template related template
     * @param measures data to store
     * @return created file data if file was correctly stored into local storage, <code>null</code> otherwise.
     */
    public static FileData createCsvFile(@NonNull Context context, @NonNull String date, @NonNull 
                                            AdlMeteringTemplate template, @NonNull AdlMeasure measures[]) {
        // Creating the file name
        final String custom = date + " " + getCurrentCaredBy().label();      // file name
        final String folderName = context.getString(R.string.app_name);          // folder to store the file in
        // The template's measure list defines both the CSV columns and their order. An empty list
        // returns null, because the file would have only the TIMESTAMP column.
        final List<AdlMeasureModel> models = template.getAllMeasures();
        if (models.isEmpty()) {
            Timber.e("Measure models list of template %s cannot be empty.", template);
            return null;
        }

        // 1. Generate Map of the values.
        //  entry<DateTime timestamp, Map> - Map<AdlMeasureModel, String value>
        TreeMap<DateTime, EnumMap<AdlMeasureModel, String>> internal = new TreeMap<>();
        for (AdlMeasure measure: measures) {
            // The first measure seen at a timestamp creates that row's map with its value.
            if (!internal.containsKey(measure.when)) {
                EnumMap modelValues = new EnumMap<>(AdlMeasureModel.class);
                modelValues.put(measure.measureModel, measure.value);
                internal.put(measure.when, modelValues);
            } else {
                // Later measures at the same timestamp are put into the row map already stored in
                // the tree.
                EnumMap modelValues = internal.get(measure.when);
                if (modelValues == null) {
                    modelValues = new EnumMap<>(AdlMeasureModel.class);
                }
                modelValues.put(measure.measureModel, measure.value);
            }
        }
        // 2. Generate output string
        final StringBuilder sb = new StringBuilder();
        //  Print columns header
        sb.append("TIMESTAMP");
        for (AdlMeasureModel model: models) {
            sb.append(";").append(model.type.key);
        }
        sb.append("\n");

        //  Print values
        for (Map.Entry<DateTime, EnumMap<AdlMeasureModel, String>> outer : internal.entrySet()) {
            EnumMap<AdlMeasureModel, String> line = outer.getValue();
            // Each row starts with the timestamp in a fixed pattern, formatted in the DateTime's
            // own zone. Unlike the PDF reports, no local-time conversion is done.
            sb.append(outer.getKey().toString("yyyy-MM-dd HH:mm:ss"));
            // Each row has one field per template model. A model missing from the row, or with an
            // empty value, gives an empty field. With models A and B, a timestamp t1 holding A=1
            // and B=2 and a timestamp t2 holding only A=3 give "t1;1;2" and "t2;3;". Measures of
            // models outside the template are not written.
            for (AdlMeasureModel currentModel: models) {
                String currentValue = line.get(currentModel);
                sb.append(";").append(TextUtils.isEmpty(currentValue) ? "" : currentValue);
            }
            sb.append("\n");
        }

        // -- Create input stream and create file
        final ByteArrayInputStream bios = new ByteArrayInputStream(sb.toString().getBytes());
        final FileData fileData = createFile(context, Environment.DIRECTORY_DOWNLOADS, folderName, custom, bios, MIME_CSV);
        // On error -> return empty
        if (fileData == null) {
            Timber.e("Unable to create file");
            return null;
        }
        return fileData;
    }

    /**
     * Used to delete all exported document files.
     * @param context: used context
     */
    public static void deleteExportedFiles(@NonNull Context context) {
        // This clears the app-named folder under Downloads, the same location the WAV and CSV
        // exports are written to.
        MmcFileUtils.deleteFolderContent(context, Environment.DIRECTORY_DOWNLOADS, context.getString(R.string.app_name));
    }

    /**
     * Returns a string representing given date interval.
     * @param context: used context
     * @param interval date interval to represent
     * @return interval representation.
     */
    private static String getInterval(Context context, MmcDateInterval interval) {
        String dateFormat = context.getString(R.string.export_measure_file_date_format);
        // Today, Yesterday and OneDay print only the start date with the one-day pattern. Every
        // other interval kind prints both start and end dates.
        switch (interval.interval) {
            case Today:
            case Yesterday:
            case OneDay:
                return context.getString(R.string.history_measure_description_1_day, interval.startDate.toString(dateFormat));

            default:
                return context.getString(R.string.history_measure_description_custom_1_line, interval.startDate.toString(dateFormat), interval.endDate.toString(dateFormat));
        }
    }

    // ------------------------------- Generic local file methods

    public static String uriToBase64(Context context, Uri uri) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return null;
            }
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            // The content is copied in 4 KB chunks until read returns -1, so content of any length
            // ends up in byteBuffer.
            int bufferSize = 4096;
            byte[] buffer = new byte[bufferSize];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            inputStream.close();
            byte[] bytes = byteBuffer.toByteArray();
            // NO_WRAP yields one unbroken Base64 line, without the line breaks the default flag
            // inserts.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            Timber.e(e, "Unable to read file content from uri: %s", uri.toString());
            return null;
        }
    }

    /**
     * Deletes the file named filename from the app-named folder under the public Downloads
     * directory and returns true only when something was removed. Android 11 (R) and later look it
     * up through MediaStore; older versions delete the file path directly.
     */
    public static boolean deleteFile(Context context, String filename) {
        final String appName = context.getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ContentResolver contentResolver = context.getContentResolver();
            Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            // MediaStore stores RELATIVE_PATH with a trailing slash, so the selection appends "/".
            // An app name N gives "Download/N/", and an empty app name gives "Download/".
            String data = TextUtils.isEmpty(appName) ? Environment.DIRECTORY_DOWNLOADS : (Environment.DIRECTORY_DOWNLOADS + "/" + appName);
            String[] selection = {filename, data + "/" };
            final String selectionClause = MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " + MediaStore.MediaColumns.RELATIVE_PATH + "=?";
            // Only the row id is projected, since the delete needs just the content URI built from
            // it.
            final String[] projection = new String[]{MediaStore.MediaColumns._ID};
            try (Cursor cursor = contentResolver.query(collection, projection, selectionClause, selection, null)) {

                // Only the first matching row is deleted. A null cursor or no match falls through
                // to the false return at the end.
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
                    long id = cursor.getLong(columnIndex);
                    Uri deleteUri = ContentUris.withAppendedId(collection, id);
                    // delete reports the number of rows removed, so true means the MediaStore
                    // entry was deleted.
                    int deletedRows = contentResolver.delete(deleteUri, null, null);
                    return deletedRows > 0;
                }
            }
        } else {
            File downloadsFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File packageFolder = new File(downloadsFolder, appName);
            File fileToDelete = new File(packageFolder, filename);
            // Before Android 11, the path is Downloads/appName/filename; a missing file returns
            // false without attempting the delete.
            return fileToDelete.exists() && fileToDelete.delete();
        }
        return false;
    }
}
