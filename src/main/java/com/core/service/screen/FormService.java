package com.core.service.screen;

import com.core.domain.screen.FormActive;
import com.core.domain.screen.FormData;
import com.core.domain.screen.OptionsList;
import com.core.struts.ScreenCache;
import com.core.struts.SystemData;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 表单服务: reads and writes form&lt;id&gt;.xml under configPath/data/form/, one XML attribute per
 * bean property.
 */
public class FormService {

    /**
     * readXmlMode "file" reads the file on every call, so each call gives a fresh object; any other
     * mode reads the cache. A form that cannot be read gives null.
     */
    public FormData getFormData(String formId) {
        if ("file".equals(SystemData.getReadXmlMode())) {
            try {
                return readFromXml(new File(SystemData.getConfigPath() + "/data/form/form" + formId + ".xml"));
            } catch (Exception e) {
                System.out.println("表单" + formId + "读取失败:" + e.getMessage());
                return null;
            }
        }
        return new ScreenCache().getFormDataByFromIdFromCache(formId);
    }

    public FormData readFromXml(File file) throws Exception {
        Element root = parseXml(file).getDocumentElement();
        FormData form = new FormData();
        readAttributes(root, form);
        NodeList nodes = root.getElementsByTagName("formActive");
        FormActive[] actives = new FormActive[nodes.getLength()];
        for (int i = 0; i < actives.length; i++) {
            actives[i] = new FormActive();
            readAttributes((Element) nodes.item(i), actives[i]);
        }
        form.setFormActives(actives);
        return form;
    }

    /**
     * Writes the whole form to form&lt;id&gt;.xml, in SystemData.getXmlEncoding().
     * @param mode the operation that changed the form ("update")
     */
    public void writeFromXml(FormData form, String mode) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("form");
        writeAttributes(form, root);
        doc.appendChild(root);
        FormActive[] actives = form.getFormActives();
        for (int i = 0; i < actives.length; i++) {
            Element e = doc.createElement("formActive");
            writeAttributes(actives[i], e);
            root.appendChild(doc.createTextNode("\n  "));
            root.appendChild(e);
        }
        root.appendChild(doc.createTextNode("\n"));
        writeXml(doc, new File(SystemData.getConfigPath() + "/data/form/form" + form.getFormId() + ".xml"));
    }

    /**
     * Puts the form in the cache and fills the list with its elements.
     */
    public void saveFormElement(FormData form, List list) {
        new ScreenCache().addOrUpdateFormDataFromCache(form);
        list.addAll(Arrays.asList(form.getFormActives()));
    }

    /**
     * 数据库选项: runs the select of typePara, whose first two columns are the option's value and
     * label, with the connection of /jdbc.properties (driver, url, user, password).
     */
    public List getOtherOption(String typePara) {
        List list = new ArrayList();
        Connection conn = null;
        try {
            Properties pro = new Properties();
            InputStream is = FormService.class.getResourceAsStream("/jdbc.properties");
            pro.load(is);
            is.close();
            Class.forName(pro.getProperty("driver"));
            conn = DriverManager.getConnection(pro.getProperty("url"), pro.getProperty("user"), pro.getProperty("password"));
            Statement st = conn.createStatement();
            ResultSet rs = st.executeQuery(typePara);
            while (rs.next()) {
                OptionsList ol = new OptionsList();
                ol.setOptionValue(rs.getString(1));
                ol.setOptionLabel(rs.getString(2));
                list.add(ol);
            }
            rs.close();
            st.close();
        } catch (Exception e) {
            System.out.println("选项查询失败:" + typePara + " " + e.getMessage());
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            }
        }
        return list;
    }

    public static Document parseXml(File file) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    }

    /**
     * Writes the declaration and the document as it is (its own line breaks), each on its own line,
     * in the encoding it was read in, or SystemData.getXmlEncoding() for a new one.
     */
    public static void writeXml(Document doc, File file) throws Exception {
        String encoding = doc.getXmlEncoding() != null ? doc.getXmlEncoding() : SystemData.getXmlEncoding();
        Transformer tf = TransformerFactory.newInstance().newTransformer();
        tf.setOutputProperty(OutputKeys.ENCODING, encoding);
        tf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        OutputStream os = new FileOutputStream(file);
        try {
            os.write(("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n").getBytes(encoding));
            tf.transform(new DOMSource(doc), new StreamResult(os));
            os.write('\n');
        } finally {
            os.close();
        }
    }

    /**
     * Sets each String or int property of the bean that the element has as an attribute; an
     * absent attribute keeps the bean's default.
     */
    static void readAttributes(Element e, Object bean) throws Exception {
        PropertyDescriptor[] pds = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
        for (int i = 0; i < pds.length; i++) {
            String name = pds[i].getName();
            if (pds[i].getWriteMethod() == null || !e.hasAttribute(name)) {
                continue;
            }
            String value = e.getAttribute(name);
            if (pds[i].getPropertyType() == String.class) {
                pds[i].getWriteMethod().invoke(bean, new Object[] { value });
            } else if (pds[i].getPropertyType() == int.class && !value.trim().equals("")) {
                pds[i].getWriteMethod().invoke(bean, new Object[] { Integer.valueOf(value.trim()) });
            }
        }
    }

    private static void writeAttributes(Object bean, Element e) throws Exception {
        PropertyDescriptor[] pds = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
        for (int i = 0; i < pds.length; i++) {
            Class type = pds[i].getPropertyType();
            if (pds[i].getReadMethod() != null && (type == String.class || type == int.class)) {
                Object value = pds[i].getReadMethod().invoke(bean, new Object[0]);
                if (value != null) {
                    e.setAttribute(pds[i].getName(), value.toString());
                }
            }
        }
    }
}
