/*
 * Builds PDF files with iText on device storage: a transfer receipt made of a logo, headings and a
 * two-column label/value table, and an account statement whose table repeats its heading rows and
 * note row on every page. Both public writers store the output path in the GlobalVariable
 * singleton, create the file if absent, attach a PdfWriter, open the document, add content and
 * close it, with closeIfOpen in each finally block releasing a document an exception left open.
 * createRow, createHeader and createFooter append whole rows of cells to the table passed in, so
 * their call order sets the row order. The inner page event draws a "page N of" line on each page
 * and fills in the total once the document closes.
 */
package com.selvatra.cdb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.selvatra.cdb.GlobalVariable;
import com.selvatra.cdb.R;
import com.selvatra.cdb.model.FromAccount;
import com.selvatra.cdb.model.Statement;
import com.selvatra.cdb.model.ToAccount;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.GrayColor;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PdfGenerator {

    /**
     * Formatted once when the generator is constructed, so every receipt from one instance shows
     * that moment in its Date row, not the time the receipt is written.
     */
    String currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
    /**
     * Starts at 1, is advanced by each createHeader call and is never reset, so it counts header
     * builds over the life of this instance.
     */
    int pageNo = 1;

    /**
     * Returns false when an IOException or DocumentException is thrown and true otherwise; other
     * runtime exceptions propagate, so otherAccount, fromAccount, transactionType and
     * dateOfTransfer must be non-null. Which rows appear is chosen by exact string matches on
     * transactionType, and a type matching none of them gets only the date, amount, from and to
     * rows plus the optional transfer date.
     */
    public Boolean writeReceipt(Context context, String receiptName, ToAccount otherAccount, FromAccount fromAccount,
                              String totalAmount, Context baseContext,
                              String transferStatus, String transactionType, String recipientEmail, String recipientRef,
                              String otherDetail, String typeOfTransfer, String dateOfTransfer, String modeOfTransfer) {
        Document document = new Document(PageSize.A4);
        try {
            // receiptName goes into the path as given; an existing file of that name is truncated
            // by the FileOutputStream below, so a later receipt with the same name replaces the
            // earlier one.
            String filepath = "/sdcard/download/" + receiptName + ".pdf";
            GlobalVariable.getInstance().setPdfPath(filepath);
            File myFile = new File(filepath);
            if(!myFile.exists())
                myFile.createNewFile();

            //add image
            Bitmap bitmap = ((BitmapDrawable)baseContext.getResources().getDrawable(R.drawable.logo_recipient)).getBitmap();
            // The drawable is re-encoded as PNG bytes because Image.getInstance reads encoded
            // image data; the quality value is ignored for PNG, and scaleToFit keeps the aspect
            // ratio inside a 200 by 200 point box.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image myImg = Image.getInstance(stream.toByteArray());
            myImg.scaleToFit(200f, 200f);
            myImg.setAlignment(Image.MIDDLE);

            Font statusFont = new Font(Font.FontFamily.UNDEFINED, 12, Font.BOLD, new BaseColor(0, 0, 0));
            Font boldFont = new Font(Font.FontFamily.UNDEFINED, 11, Font.BOLD, new BaseColor(0, 0, 0));
            // The writer has to be attached before open(), because iText only writes pages through
            // a listener registered on the document.
            PdfWriter.getInstance(document, new FileOutputStream(myFile.getAbsoluteFile()));
            document.open();

            // One blank-line paragraph reused twice below as a spacer around the table.
            Paragraph paragraph = new Paragraph("\n");

            Paragraph header2 = new Paragraph(transactionType);
            header2.setAlignment(Element.ALIGN_CENTER);

            Paragraph paragraph1 = new Paragraph("Status:\n");
            paragraph1.setAlignment(Element.ALIGN_CENTER);
            Paragraph paragraph1b = new Paragraph(transferStatus, statusFont);
            paragraph1b.setAlignment(Element.ALIGN_CENTER);
            Paragraph paragraph2 = new Paragraph("Note : ");

            String note = "Note : This receipt is computer generated and no signature is required.";
            Paragraph paragraph3 = new Paragraph(note, boldFont);
            paragraph3.setAlignment(Element.ALIGN_CENTER);

            // Two columns, so each createRow call, which adds two cells, fills exactly one row; at
            // 60% width the table sits centred under iText's default table alignment.
            PdfPTable table = new PdfPTable(2);
            table.setWidthPercentage(60);

            createRow(table, null, "Date :", currentDateTimeString);
            createRow(table, null, "Amount :", totalAmount);

            createRow(table, null, "From Account :", fromAccount.getAccountNo());

            // A non-empty display text gives a two-line To cell, number above display text; an
            // empty one falls back to the number alone.
            if(!otherAccount.getAccountDisplay().equals("")){
                String recipient = otherAccount.getAccountNo() + "\n" + otherAccount.getAccountDisplay();
                createRow(table, null, "To Account :", recipient);
            }
            else{
                createRow(table, null, "To Account :", otherAccount.getAccountNo());
            }

            // Own account transfers add only the reference row, while the interbank and
            // third-party branches add email, reference and other detail, interbank adding type
            // and mode rows first.
            if(transactionType.equals("Own Account Transfer")) {
                createRow(table, null, "Recipient Reference :", recipientRef);
            }
            if(transactionType.equals("Interbank Transfer") || transactionType.equals("Favorite Interbank Transfer")){
                createRow(table, null, "Type of Transfer :", typeOfTransfer);
                // In the demo app state a mode row appears only when modeOfTransfer is exactly
                // "0", shown as "Instant Transfer", and any other value adds no row; outside demo
                // the raw value is printed.
                if(context.getString(R.string.app_state).equals(GlobalVariable.TAG_APP_STATE_DEMO)) {
                    if (modeOfTransfer.equals("0")) {
                        createRow(table, null, "Mode of Transfer :", "Instant Transfer");
                    }
                } else {
                    createRow(table, null, "Mode of Transfer :", modeOfTransfer);
                }
                createRow(table, null, "Recipient Email :", recipientEmail);
                createRow(table, null, "Recipient Reference :", recipientRef);
                createRow(table, null, "Other Detail :", otherDetail);
            }

            if(transactionType.equals("Third Party Transfer") || transactionType.equals("Favorite Third Party Transfer")) {
                createRow(table, null, "Recipient Email :", recipientEmail);
                createRow(table, null, "Recipient Reference :", recipientRef);
                createRow(table, null, "Other Detail :", otherDetail);
            }

            // Only a dateOfTransfer of exactly "Now" leaves out this row; any other value, an
            // empty string included, is printed.
            if(!dateOfTransfer.equals("Now")) {
                createRow(table, null, "Transfer Date :", dateOfTransfer);
            }

            // The add order sets the page layout top to bottom: logo, type heading, status label
            // and value, spacer, table, spacer, note.
            document.add(myImg);
            document.add(header2);
            document.add(paragraph1);
            document.add(paragraph1b);
            document.add(paragraph);
            document.add(table);
            document.add(paragraph);
            document.add(paragraph3);

            // Closing here writes out the file, so the closeIfOpen call in finally then finds the
            // document closed and does nothing.
            document.close();

        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        } catch (DocumentException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeIfOpen(document);
        }

        return true;
    }

    /**
     * Releases the file of a document that an exception left open. Closing a document with no
     * page throws, and that is only logged.
     */
    private void closeIfOpen(Document document) {
        if (document.isOpen()) {
            try {
                document.close();
            } catch (RuntimeException ce) {
                ce.printStackTrace();
            }
        }
    }

    /**
     * Adds exactly two cells, label then bold right-aligned value; white borders hide the grid on
     * a white page, and the trailing blank paragraph in the value cell puts a gap under each row.
     */
    private void createRow (PdfPTable table, PdfPCell borderCell, String key, String data) {
        PdfPCell cell = new PdfPCell();
        cell.setBorderColor(BaseColor.WHITE);
        cell.addElement(new Paragraph(key));
        table.addCell(cell);

        Paragraph p = new Paragraph("\n");

        Font cellFont = new Font(Font.FontFamily.UNDEFINED, 12, Font.BOLD);
        PdfPCell cell2 = new PdfPCell();
        cell2.setBorderColor(BaseColor.WHITE);
        Paragraph p1 = new Paragraph(data, cellFont);
        p1.setAlignment(Element.ALIGN_RIGHT);
        cell2.addElement(p1);
        cell2.addElement(p);

        table.addCell(cell2);
    }

    /**
     * Unlike writeReceipt this returns nothing and catches every Exception, so failures show only
     * in the log; the path is stored before the file is created, so it is set even when writing
     * fails. The name holds only the yyyy-MM-dd form of the date, so a second statement for the
     * same day replaces the first.
     */
    public void writeEstatement(Context context,Date date) {
        String filepath = "/sdcard/download/E-statement "+new SimpleDateFormat("yyyy-MM-dd").format(date)+".pdf";
        GlobalVariable.getInstance().setPdfPath(filepath);
        Document document = new Document();
        try {

            File myFile = new File(filepath);
            if(!myFile.exists())
                myFile.createNewFile();

            //add image
            Bitmap bitmap = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.logo_recipient)).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image myImg = Image.getInstance(stream.toByteArray());
            myImg.scaleToFit(100f, 100f);
            myImg.setAlignment(Image.MIDDLE);

            Font boldFont=new Font(Font.FontFamily.UNDEFINED, 8, Font.BOLD);

            Paragraph bankName=new Paragraph("EXAMPLE SAVINGS HOUSE\n",boldFont);
            bankName.setAlignment(Element.ALIGN_CENTER);

            Paragraph bankAddress=new Paragraph("Ground Floor & First Floor Example Tower 1 Example Street\n 00000, Example City\n ",boldFont);
            bankAddress.setAlignment(Element.ALIGN_CENTER);

            PdfWriter writer=   PdfWriter.getInstance(document, new FileOutputStream(myFile.getAbsoluteFile()));
            // Registered before open() so the box applies from the first page on.
            Rectangle rect = new Rectangle(30, 30, 550, 800);
            writer.setBoxSize("art", rect);
            // Setting the event before open() makes onOpenDocument create the shared total
            // template before any page ends.
            TableHeader event = new TableHeader();
            writer.setPageEvent(event);
            document.open();
            // Relative widths 2:4:3:3 over the full width give the description a third of the row
            // and the entry date a sixth.
            PdfPTable table = new PdfPTable(new float[]{ 2f, 4f, 3f,3f});

            table.setWidthPercentage(100);
            table.getDefaultCell().setUseAscender(true);
            table.getDefaultCell().setUseDescender(true);
            Font font=new Font(Font.FontFamily.HELVETICA, 13, Font.NORMAL, GrayColor.GRAYWHITE);

            // First row: one cell spanning all four columns holding the logo, name and address.
            PdfPCell cell=new PdfPCell();
            cell.addElement(myImg);
            cell.addElement(bankName);
            cell.addElement(bankAddress);
            cell.setBorderColor(BaseColor.WHITE);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setColspan(4);
            table.addCell(cell);

            // Second row: createHeader adds four cells, one per column.
            createHeader(table, cell, "Conventinal Account 5804",writer);

            // Third row: the four column titles.
            PdfPCell cel1=new PdfPCell();
            Paragraph c1=new Paragraph("Entry Date ");
            c1.setAlignment(Element.ALIGN_CENTER);
            cel1.addElement(c1);
            table.addCell(cel1);

            PdfPCell cel2=new PdfPCell();
            Paragraph c2=new Paragraph("Transaction Description");
            c2.setAlignment(Element.ALIGN_CENTER);
            cel2.addElement(c2);
            table.addCell(cel2);

            PdfPCell cel3=new PdfPCell();
            Paragraph c3=new Paragraph("Transaction Amount");
            c3.setAlignment(Element.ALIGN_CENTER);
            cel3.addElement(c3);
            table.addCell(cel3);

            PdfPCell cel4=new PdfPCell();
            Paragraph c4=new Paragraph("Statement Balance");
            c4.setAlignment(Element.ALIGN_CENTER);
            cel4.addElement(c4);
            table.addCell(cel4);

            createFooter(table,cel4);
            // iText counts footer rows inside the header rows, so of these four rows the first
            // three (logo, header, titles) repeat at the top of each page and the fourth, the note
            // added just above, repeats at the bottom.
            table.setHeaderRows(4);
            table.setFooterRows(1);
            // Changed only now, so these defaults style the data cells added below through
            // addCell(String) and not the explicit cells built earlier.
            table.getDefaultCell().setBackgroundColor(GrayColor.GRAYWHITE);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);


            // Each Statement becomes one row of four default cells: date, description, amount and
            // balance.
            List<Statement> list=new Statement().statementList();
            for (int index=0;index<list.size();index++){

                table.addCell(list.get(index).getDate());
                table.addCell(list.get(index).getTrasaction());
                table.addCell(list.get(index).getAmount());
                table.addCell(list.get(index).getBalance());

            }

            // The table is added once and iText splits it across pages, repeating the heading and
            // footer rows on each.
            document.add(table);
            document.close();

        }catch (Exception e){
            e.printStackTrace();
        } finally {
            closeIfOpen(document);
        }

    }

    /**
     * Adds exactly four cells, one full row: a fixed label, data, a cell stacking the Statement
     * Date and Account Number labels and a cell stacking their values, all right-aligned so each
     * label sits beside its value. The same blank paragraph p is added to both stacked cells as
     * bottom spacing.
     */
    private void createHeader(PdfPTable table, PdfPCell cell, String data, PdfWriter writer) {

        PdfPCell cel1 = new PdfPCell();
        cel1.setBorderColor(BaseColor.WHITE);
        cel1.addElement(new Paragraph("0001"));
        table.addCell(cel1);


        PdfPCell cel2 = new PdfPCell();
        cel2.setBorderColor(BaseColor.WHITE);
        cel2.addElement(new Paragraph(data));
        table.addCell(cel2);

        Paragraph p = new Paragraph("\n");

        Font f1=new Font(Font.FontFamily.UNDEFINED, 9, Font.BOLD);
        Font f2=new Font(Font.FontFamily.UNDEFINED, 10, Font.NORMAL);

        PdfPCell c1 = new PdfPCell();
        c1.setBorderColor(BaseColor.WHITE);

        Paragraph p1=new Paragraph("Page : ",f1);
        Paragraph p2=new Paragraph(String.valueOf(pageNo),f2);

        Paragraph p3=new Paragraph("Statement Date : ",f1);
        Paragraph p4=new Paragraph("30/06/18",f2);

        Paragraph p5=new Paragraph("Account Number : ",f1);
        Paragraph p6=new Paragraph("071000005804",f2);

        p1.setAlignment(Element.ALIGN_RIGHT);
        p2.setAlignment(Element.ALIGN_RIGHT);
        p3.setAlignment(Element.ALIGN_RIGHT);
        p4.setAlignment(Element.ALIGN_RIGHT);
        p5.setAlignment(Element.ALIGN_RIGHT);
        p6.setAlignment(Element.ALIGN_RIGHT);

        c1.addElement(p3);
        c1.addElement(p5);

        c1.addElement(p);
        table.addCell(c1);

        PdfPCell c2 = new PdfPCell();
        c2.setBorderColor(BaseColor.WHITE);
        c2.addElement(p4);
        c2.addElement(p6);
        c2.addElement(p);
        table.addCell(c2);
        pageNo++;

    }

    /**
     * A single cell spanning all four columns holds the note, so it forms one complete row of the
     * four-column table.
     */
    private void createFooter(PdfPTable table, PdfPCell cel4) {
        Font f1=new Font(Font.FontFamily.UNDEFINED, 9, Font.BOLD);

        PdfPCell footerCell=new PdfPCell();

        footerCell.setColspan(4);
        footerCell.setBorderColor(BaseColor.WHITE);
        footerCell.addElement(new Paragraph("Note\n(1) Please check this statement & advise us of any discrepancies.\n",f1));
        table.addCell(footerCell);
    }

    /**
     * Page event that draws a three-column line at the top of each page: the header text, "page N
     * of", and a template image whose number is only written when the document closes.
     */
    class TableHeader extends PdfPageEventHelper {
        String header;
        PdfTemplate total;
        public void setHeader(String header) {
            this.header = header;
        }

        @Override
        public void onOpenDocument(PdfWriter writer, Document document) {
            // A 30 by 16 point template created once; every page embeds this same template, so the
            // text drawn into it at close shows on all pages.
            total = writer.getDirectContent().createTemplate(30, 16);
        }


        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            PdfPTable table = new PdfPTable(3);
            try {
                // Relative widths 24:24:2 over a locked 527 points give columns of about 253, 253
                // and 21 points.
                table.setWidths(new int[]{24, 24, 2});
                table.setTotalWidth(527);
                table.setLockedWidth(true);
                table.getDefaultCell().setFixedHeight(20);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table.addCell(header);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                table.addCell(String.format("page %d of", writer.getPageNumber()));
                PdfPCell cell = new PdfPCell(Image.getInstance(total));
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
                // Rows 0 to -1 means all rows, drawn with the top-left corner at x=34, y=803
                // points from the page's bottom-left, near the top of an A4 page 842 points high.
                table.writeSelectedRows(0, -1, 34, 803, writer.getDirectContent());
            }
            catch(Exception de) {
                // Catching here keeps a failure from stopping the page end; only that page's
                // header line is lost.
                de.printStackTrace();
            }
        }

        // fills the "of N" template with the final page count
        @Override
        public void onCloseDocument(PdfWriter writer, Document document) {
            // When the document closes, the writer's page number is already one past the last
            // page, so after three pages it reads 4 and "3" is drawn at offset 2,2 inside the
            // template.
            ColumnText.showTextAligned(total, Element.ALIGN_LEFT,
                    new Phrase(String.valueOf(writer.getPageNumber() - 1)),
                    2, 2, 0);
        }
    }



}
