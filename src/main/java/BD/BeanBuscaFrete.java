package BD;

/**
 * Filtros da busca de fretes. Os campos estáticos estado e cidade são os nomes das colunas da
 * tabela cadastro, e colunas os reúne; os valores escolhidos na busca ficam em campos próprios de
 * cada objeto, para que os setters não troquem os nomes das colunas.
 */
public class BeanBuscaFrete {
    public static String estado = "estado";
    public static String cidade = "cidade";
    /**
     * Built from the values of cidade and estado when the class loads, cidade first; assigning
     * either static later leaves this array unchanged.
     */
    public static final String[] colunas = {cidade, estado};

    /**
     * Null until the matching setter runs.
     */
    private String estadoEscolhido;
    private String cidadeEscolhida;
    private String caminhao;
    private String carroceria;

    public String getEstado() {
        return estadoEscolhido;
    }

    public void setEstado(String estado) {
        this.estadoEscolhido = estado;
    }

    public String getCidade() {
        return cidadeEscolhida;
    }

    public void setCidade(String cidade) {
        this.cidadeEscolhida = cidade;
    }

    public String getCaminhao() {
        return caminhao;
    }

    public void setCaminhao(String caminhao) {
        this.caminhao = caminhao;
    }

    public String getCarroceria() {
        return carroceria;
    }

    public void setCarroceria(String carroceria) {
        this.carroceria = carroceria;
    }
}
